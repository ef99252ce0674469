// Stand-in for the host SDK's XML element reader, over the JDK's DOM.
package MITI.bridges.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MIRDOMElement
{
    private final Element element;

    public MIRDOMElement(Element element)
    {
        this.element = element;
    }

    /** The root element of an XML file. */
    public static MIRDOMElement parse(File file) throws Exception
    {
        return new MIRDOMElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
    }

    /** The child elements of that name, in document order. */
    public List<MIRDOMElement> getElements(String name)
    {
        List<MIRDOMElement> elements = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && node.getNodeName().equals(name))
                elements.add(new MIRDOMElement((Element) node));
        return elements;
    }

    /** The first child element of that name, else null. */
    public MIRDOMElement getFirstElement(String name)
    {
        List<MIRDOMElement> elements = getElements(name);
        return elements.isEmpty() ? null : elements.get(0);
    }

    /** The attribute's value, "" when absent. */
    public String getAttribute(String name)
    {
        return element.getAttribute(name);
    }
}

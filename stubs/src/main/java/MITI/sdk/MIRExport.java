// Stand-in for the host's model export: the model as an indented tree, one object a line.
package MITI.sdk;

public class MIRExport
{
    public static String toText(MIRElement element)
    {
        StringBuilder text = new StringBuilder();
        write(element, "", text);
        return text.toString();
    }

    private static void write(MIRElement element, String indent, StringBuilder text)
    {
        text.append(indent).append(element).append('\n');
        for (MIRElement child : element.contents)
            if (!(child instanceof MIRDerivedType || child instanceof MIRBaseType || child instanceof MIRPropertyType))
                write(child, indent + "  ", text);
    }
}

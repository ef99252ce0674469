// Stand-in for the host SDK's model: the base of every model object, with what it owns and its
// property values.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class MIRElement implements Comparable<MIRElement>
{
    private static int created;
    private final int order = created++;
    private String name = "";
    private String nativeId = "";
    private String nativeType = "";
    private String description = "";
    MIRElement owner;
    final List<MIRElement> contents = new ArrayList<>();
    final Map<MIRPropertyType, String> propertyValues = new LinkedHashMap<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNativeId() { return nativeId; }
    public void setNativeId(String nativeId) { this.nativeId = nativeId; }
    public String getNativeType() { return nativeType; }
    public void setNativeType(String nativeType) { this.nativeType = nativeType; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public MIRElement getOwner() { return owner; }

    /** What this object owns, in the order it was added. */
    public List<MIRElement> getContents()
    {
        return Collections.unmodifiableList(contents);
    }

    /** The value set for the property type, else null. */
    public String getPropertyValue(MIRPropertyType type)
    {
        return propertyValues.get(type);
    }

    public void setPropertyValue(MIRPropertyType type, String value)
    {
        propertyValues.put(type, value);
    }

    /** Takes the element from its former owner. */
    void add(MIRElement element)
    {
        element.delete();
        element.owner = this;
        contents.add(element);
    }

    /** Removes the object from its owner. */
    public void delete()
    {
        if (owner != null)
            owner.contents.remove(this);
        owner = null;
    }

    <T> SortedSet<T> contents(Class<T> kind)
    {
        SortedSet<T> set = new TreeSet<>();
        contents.stream().filter(kind::isInstance).forEach(e -> set.add(kind.cast(e)));
        return set;
    }

    /** The export's line: kind, name, native type, links and property values. */
    @Override
    public String toString()
    {
        StringBuilder text = new StringBuilder(getClass().getSimpleName().substring(3)).append(" \"").append(name).append('"');
        if (!nativeType.isEmpty())
            text.append(" [").append(nativeType).append(']');
        details(text);
        propertyValues.forEach((type, value) -> text.append(" {").append(type.getName()).append('=').append(value).append('}'));
        return text.toString();
    }

    void details(StringBuilder text)
    {
    }

    @Override
    public int compareTo(MIRElement other)
    {
        return Integer.compare(order, other.order);
    }
}

// Stand-in for the host SDK's collections of translatable texts, looked up by id.
package MITI.util.text;

import java.util.HashMap;
import java.util.Map;

public class TextLiteralCollection
{
    private final Map<String, TextLiteral> literals = new HashMap<>();

    public TextLiteralCollection(String name)
    {
    }

    /** Null for an unknown id. */
    public TextLiteral getLiteral(String id)
    {
        return literals.get(id);
    }

    public static class TextLiteral
    {
        private final String text;

        public TextLiteral(TextLiteralCollection collection, String id, String text)
        {
            this.text = text;
            collection.literals.put(id, this);
        }

        @Override
        public String toString()
        {
            return text;
        }
    }
}

// Stand-in for the host SDK's parser of the "Miscellaneous" bridge parameter: "-option value ...".
package MITI.util;

import MITI.MIRException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscParams
{
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final Map<String, String> values = new LinkedHashMap<>();

    public MiscParams()
    {
    }

    /** Each option starts with '-'; the words up to the next option are its value. */
    public MiscParams(String text) throws MIRException
    {
        String option = null;
        Matcher matcher = TOKEN.matcher(text == null ? "" : text);
        while (matcher.find())
        {
            String token = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            if (matcher.group(2) != null && token.startsWith("-"))
                values.putIfAbsent(option = token, null);
            else if (option == null)
                throw new MIRException("Miscellaneous value without an option: " + token);
            else
                addValue(option, token);
        }
    }

    /** The option's value, null when the option is absent or has none. */
    public String getValue(String option)
    {
        return values.get(option);
    }

    public boolean contains(String option)
    {
        return values.containsKey(option);
    }

    /** Appends to the option's value, separated by a space. */
    public void addValue(String option, String value)
    {
        values.merge(option, value, (old, added) -> old + " " + added);
    }
}

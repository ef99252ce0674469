/*
 * Holds message templates that are filled with MessageFormat and added as lines to a log list.
 */
package MITI.messages.MIRMicroStrategy;

import java.text.MessageFormat;
import java.util.List;

/**
 * Messages of the MicroStrategy import, logged with their arguments.
 */
public class MBI_MSTR {

	public static final Message MSTR_I_ERROR_IMPORTING_OBJECT = new Message("Error importing {0} \"{1}\": {2}");
	public static final Message MSTR_I_DEEPLY_NESTED_EXPRESSION = new Message("The expression of {0} \"{1}\" is nested too deeply: its text is not imported");

	public static class Message {
		private final String text;

		Message(String text) {
			this.text = text;
		}

		/**
		 * Arguments fill {0}, {1} and {2} in order; the double quotes in the templates stay as
		 * literal text.
		 */
		public void log(List<String> log, Object[] args) {
			log.add(MessageFormat.format(text, args));
		}
	}
}

/*
 * Singleton collection of localizable texts for the JSON common import. It holds the name,
 * description and default for the URL, HTTP client folder, user and password parameters, plus the
 * connection test and name-conflict messages. Each TextLiteral registers with COLLECTION under its
 * id string, and get looks a literal up by that id.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JsonCommonImportLiterals extends TextLiteralCollection
{
    /** Singleton */
    private JsonCommonImportLiterals()
    {
        super("JsonCommonImport");                          //$NON-NLS-1$
    }

    /** Singleton */
    private static TextLiteralCollection COLLECTION = new JsonCommonImportLiterals();

    /** Connection url to endpoint ip:port */
    public static final TextLiteral BP_URL_NAME = new TextLiteral(COLLECTION, "bp_url_name", "URL"); //$NON-NLS-1$
    /**
     * Each parameter has a name, a description and a default literal whose ids share a prefix,
     * such as bp_url_.
     */
    public static final TextLiteral BP_URL_DESC = new TextLiteral(COLLECTION, "bp_url_desc", "Server URL, e.g.\nhttp://203.0.113.10:5984"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final TextLiteral BP_URL_DEFAULT = new TextLiteral(COLLECTION, "bp_url_default", "http://203.0.113.10:5984"); //$NON-NLS-1$ //$NON-NLS-2$

    /** Path to Apache HttpClient lib location */
    public static final TextLiteral BP_HTTP_LIB_DIR_NAME = new TextLiteral(COLLECTION, "bp_http_lib_dir_name", "Http client location"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final TextLiteral BP_HTTP_LIB_DIR_DESC = new TextLiteral(COLLECTION, "bp_http_lib_dir_desc", "The directory containing the Apache HTTP Client lilbraries or leave blank if all required JARS are located in the '${MODEL_BRIDGE_HOME}/java/rest' directory\""); //$NON-NLS-1$ //$NON-NLS-2$
    public static final TextLiteral BP_HTTP_LIB_DIR_DEFAULT = new TextLiteral(COLLECTION, "bp_http_lib_dir_default", "E:/user/trunk/External/apache-http");     //$NON-NLS-1$ //$NON-NLS-2$

    /** User name */
    public static final TextLiteral BP_USER_NAME = new TextLiteral(COLLECTION, "bp_user_name", "User");        //$NON-NLS-1$   //$NON-NLS-2$
    public static final TextLiteral BP_USER_DESC = new TextLiteral(COLLECTION, "bp_user_desc", "Username");     //$NON-NLS-1$   //$NON-NLS-2$
    public static final TextLiteral BP_USER_DEFAULT = new TextLiteral(COLLECTION, "bp_user_default", "JsonCommon");      //$NON-NLS-1$   //$NON-NLS-2$

    /** Password */
    public static final TextLiteral BP_PASSWORD_NAME = new TextLiteral(COLLECTION, "bp_password_name", "Password");     //$NON-NLS-1$ //$NON-NLS-2$
    public static final TextLiteral BP_PASSWORD_DESC = new TextLiteral(COLLECTION, "bp_password_desc", "The user's password");  //$NON-NLS-1$ //$NON-NLS-2$
    public static final TextLiteral BP_PASSWORD_DEFAULT = new TextLiteral(COLLECTION, "bp_password_default", "");   //$NON-NLS-1$ //$NON-NLS-2$

    /**  Connection test and warning messages */
    public static final TextLiteral MSG_TEST_EXECUTED                   = new TextLiteral(COLLECTION, "msg_test_executed", "Testing the connection");                           //$NON-NLS-$
    /**
     * Texts shown around a connection test: its start, its failure and its success.
     */
    public static final TextLiteral MSG_CONNECTION_TEST_FAILED          = new TextLiteral(COLLECTION, "msg_connection_test_failed", "Could not open the connection.");          //$NON-NLS-$
    public static final TextLiteral MSG_CONNECTION_TEST_SUCCESSED       = new TextLiteral(COLLECTION, "msg_connection_test_successed", "Connection test has been passed.");     //$NON-NLS-$
    /**
     * The text carries {0} and {1} slots for values supplied where the warning is raised.
     */
    public static final TextLiteral WRN_COLLECTION_NAME_CONFLICT        = new TextLiteral(COLLECTION, "wrn_collection_name_conflict", //$NON-NLS-1$
            "The database name matches a collection name. The bridge interpretes {0} as the '{1}' name. Use the fully qualified name, for example: name_database.name_collection."); //$NON-NLS-1$

    /**
     * Get the message by Id.
     */
    public static final TextLiteral get(String id)
    {
        // The id is the string passed to a TextLiteral constructor, such as 'bp_url_name', not the
        // Java field name.
        return COLLECTION.getLiteral(id);
    }
}

/*
 * Options for NoSQL JSON imports, read from the miscellaneous parameter string: a -backup or
 * -restore path, -notrim.space and -nodate, plus a sample document count that defaults to 10. The
 * backup or restore path doubles as the samples path, and the fixed folder and file names below it
 * tell the loader where the document copy and the metadata file live.
 */
package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.sdk.MIRDate;
import MITI.util.MiscParams;

public class JsonNoSqlDbOptionsCommon extends JsonDatabaseImportOptionsCommon
{
    private int sampleDocsNumber = 10;
    private boolean restore = false;
    private String backupRestorePath = null;
    public static final String DATABASESFOLDERNAME = "Databases";

    private boolean noTrimSpace = false;

    @Override
    public void setMiscellaneous(String value) throws MIRException
    {
        // The parent parsing runs first; the flags below are read from its misc params.
        super.setMiscellaneous(value);

        MiscParams miscParams = getMiscParams();
        // -backup wins: -restore is read only when -backup is absent, and only then is restore
        // set, so giving both options means a backup.
        backupRestorePath =  miscParams.getValue("-backup"); //$NON-NLS-1$

        // try restore option
        if(null == backupRestorePath)
        {
            backupRestorePath = miscParams.getValue("-restore"); //$NON-NLS-1$

            // restore option
            if(null != backupRestorePath)
                restore = true;
        }

        noTrimSpace = miscParams.contains("-notrim.space"); //$NON-NLS-1$
    }

    public boolean isNoTrimSpace()
    {
        return noTrimSpace;
    }

    @Override
    public String getDatabaseJsonSamplesPath()
    {
        return backupRestorePath;
    }

    public boolean isBackup()
    {
        // True only for a -backup path, since a -restore path sets restore and makes this false.
        return backupRestorePath != null && !restore;
    }

    public boolean isRestore()
    {
        return restore;
    }

    public void setSampleDocumentsNumber(String sampleDocumentsNumberOption)
    {
        // Null or empty input keeps the current count; a non-numeric value throws
        // NumberFormatException from parseInt.
        if(sampleDocumentsNumberOption != null && !sampleDocumentsNumberOption.isEmpty())
            this.sampleDocsNumber = Integer.parseInt(sampleDocumentsNumberOption);
    }

    public void setSampleDocsNumber(int value)
    {
        this.sampleDocsNumber = value;
    }

    public int getSampleDocumentsNumber() { return sampleDocsNumber; }

    public String getBackupMetadataFileName()
    {
        return "Options.txt";       //$NON-NLS-1$
    }

    /**
     * With the file name above this gives <backup path>/$Metadata/Options.txt for the saved
     * options, while getFullBackupFolder gives <backup path>/$Json for the document copy.
     */
    public String getBackupMetadataFolder()
    {
        return "$Metadata";    //$NON-NLS-1$
    }

    @Override
    public String getFullBackupFolder()
    {
        return "$Json";    //$NON-NLS-1$
    }

    public MIRDate getDateBridge()
    {
        //
        // a zero date when dates are disabled
        //
        return getMisc().contains("-nodate") ? new MIRDate(0L) : null; //$NON-NLS-1$
    }

    public boolean getTrimSpace()
    {
        // Inverse of isNoTrimSpace; when true, the loader trims the database filter entries.
        return !noTrimSpace;
    }
}

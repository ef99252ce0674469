package MITI.bridges.json.database.common;

import MITI.MIRException;

import java.util.Set;

/**
 * Loader of the JSON documents of a NoSQL database.
 */
public interface IJsonDocumentsLoader
{
    /**
     * Obtaining collection names
     */
    Set<String> getAllCollectionsNames() throws MIRException;
}

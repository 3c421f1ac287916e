/*
 * Keeps per-content DRM tickets as files in the credential directory and asks the download host
 * for any ticket not found there. getTicket stores the id in ticketName, tries loadTicket, and if
 * nothing is read and the device is online calls requestTicket; the server's answer comes back
 * through onContent, which writes the file via saveTicket and sets ticketData and resultCode.
 * ticketName, ticketData and resultCode are shared fields of one instance, so overlapping
 * getTicket calls would overwrite each other's state. getResultCode reports the outcome of the
 * most recent call.
 */
package com.renvilia.reader.drm;

import android.content.Context;

import com.renvilia.reader.request.model.DrmRequest;
import com.renvilia.reader.request.model.DrmResponse;
import com.renvilia.reader.fetch.callback.ContentCallback;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TicketService implements ContentCallback {

    /**
     * One shared instance; each getInstance call replaces its context, which getTicket uses for
     * the connectivity check.
     */
    private static TicketService instance;
    
    private byte[] ticketData;
    private String ticketName;
    /**
     * Set by saveTicket and only written to the log by loadTicket.
     */
    private int dataLength = 0;
    
    /**
     * Holds the parsed server code on success, 90 or 91 for type 2 responses, 104 on timeout, 1
     * for other response types, 103 when offline, and 2 when a request left no data.
     */
    private int resultCode;
    
    
    private Context context;
    
    private TicketService() {
        CredentialStore.init();
    }
    
    public static TicketService getInstance(Context context) {
        if (instance == null) {
            instance = new TicketService();
        }
        instance.context = context;
        return instance;
    }
    
    /**
     * Builds the ticket URL from the download host and sends the request with this service as
     * callback. The params array holds alternating names and values.
     */
    private void requestTicket(int requestType) {
        StringBuffer sb = new StringBuffer(CM_Utility.getDownloadHost());
        sb.append("/drmc/ticket");
        String[] params = { "requesttype", String.valueOf(requestType), 
                "Nonce", CM_Utility.getSignature(),
                "CID", ticketName,
                "ReqDigest", new String(this.computeDigest(requestType)) 
        };
        
        DrmRequest req = new DrmRequest(sb.toString(), params, this);
        req.requestType = requestType;
        DrmRequestSender.getInstance().sendRequest(req);
    }
    
    /**
     * Resolves both the credential directory and the directory plus name to canonical paths and
     * accepts the name only if the result lies inside the directory. A null name or a path that
     * cannot be resolved is rejected, and so is a name such as "../x" that resolves outside.
     */
    private static boolean isInCredentialPath(String name) {
        if (name == null) {
            return false;
        }
        try {
            String basePath = new File(CredentialStore.getCredentialPath()).getCanonicalPath();
            // The trailing separator stops a sibling path from matching by prefix: with base
            // "/a/cred/", "/a/credX/f" fails startsWith, though "/a/cred" alone would match it.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String target = new File(CredentialStore.getCredentialPath() + name).getCanonicalPath();
            return target.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
    
    private void saveTicket(byte[] data) {
        // dataLength is recorded before the name check, so it changes even when nothing is
        // written.
        dataLength = data.length;
        String name = ticketName;
        if (!isInCredentialPath(name)) {
            Logger.logDebug("TicketService", "invalid ticket name: " + name);
            return;
        }
        String filename = CredentialStore.getCredentialPath() + name;
        File dir = new File(CredentialStore.getCredentialPath());
        // mkdir creates only the last directory level, not any missing parents.
        if(!dir.exists())
            dir.mkdir();
        File file = new File(filename);
        try {
            // An existing file is deleted and recreated, and the stream opens without append, so
            // the new data fully replaces the old ticket. Failures are only printed.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            FileOutputStream outStream = new FileOutputStream(file, false);
            outStream.write(data);
            outStream.close();
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }
    
    /**
     * Returns null if the name fails the path check or no file exists in either location. A file
     * found only at the older fixed path is read from there and then renamed into the current
     * credential directory.
     */
    private byte[] loadTicket() {
        byte[] drmData = null;
        Logger.logInfo("TicketService", "getDrmData Begin: "+ticketName+" Data Len is: "+dataLength);
        int realLen = 0;
        String name = ticketName;
        String filename = null;
        if (!isInCredentialPath(name)) {
            return drmData;
        }
        
        // check existance
        filename = CredentialStore.getCredentialPath() + name;
        File file = new File(filename);
        try {
            if (file.exists()) {
                drmData = new byte[(int) file.length()];
                FileInputStream inputStream = new FileInputStream(file);
                // A single read may fill less than the buffer; realLen is only logged and the
                // full-length array is returned either way.
                realLen = inputStream.read(drmData);
                inputStream.close();
            } else {
                //read old path file
                filename = "/data/data/com.renvilia.reader.txcf/meb/credict/" + name;
                file = new File(filename);
                if (!file.exists()) {
                    return drmData;
                }
                drmData = new byte[(int) file.length()];
                FileInputStream inputStream = new FileInputStream(file);
                realLen = inputStream.read(drmData);
                inputStream.close();
                
                file.renameTo(new File(CredentialStore.getCredentialPath() + name));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logInfo("TicketService", "getDrmData End data len is: "+drmData.length+" RealLen is : "+realLen);
        return drmData;
    }
    
    /**
     * Concatenates request type, signature, app version, credential key, ticket name and salt,
     * then MD5-encodes the result. For request type 2 the string starts with "2" followed directly
     * by the signature.
     */
    private byte[] computeDigest(int requestType) {
        StringBuffer sb = new StringBuffer();
        sb.append(requestType)
          .append(CM_Utility.getSignature())
          .append(CM_Utility.getAppVersion())
          .append(CredentialStore.credentialKey)
          .append(ticketName)
          .append(CM_Utility.getSignSalt());
        
        return DrmCrypto.getInstance().md5Encoded(sb.toString().getBytes());
    }
    

    public int getResultCode() {
        return resultCode;
    }
    
    /**
     * Types 0 and 1 carry ticket data. A non-zero server result code stops there, without saving
     * or setting ticketData. A missing result code is treated like zero, and a result code that is
     * not a number makes parseInt throw.
     */
    @Override
    public void onContent(DrmResponse response) {
        switch (response.type) {
        case 0:
        case 1:
            if (response.resultCode != null) {
                resultCode = Integer.parseInt(response.resultCode);
                if (0 == resultCode) {
                    saveTicket(response.data);
                } else {
                    Logger.logDebug("TicketService", "resultCode != 0: " + response.resultCode);
                    break;
                }
            }
            else {
                saveTicket(response.data);
            }
            // Reached only on success, or when the result code is absent.
            ticketData = response.data;
            break;
        case 2:
            // An error code of 10 or 0 maps to 91, any other error code to 90.
            if (10 == response.errorCode || 0 == response.errorCode) {
                resultCode = 91;
            } else {
                resultCode = 90;
            }
            break;
        case 11:
            Logger.logDebug("TicketService", "HttpObserver.TIMEOUT");
            resultCode = 104;
            break;
        default:
            resultCode = 1;
            break;
        }
    }

    /**
     * Returns the local ticket if one exists, otherwise sends a request of type 2. A ticket found
     * locally leaves resultCode at whatever the previous call set.
     */
    public byte[] getTicket(String id) {
        ticketName = id;
        ticketData = loadTicket();
            
        if (ticketData == null || ticketData.length == 0) {
            if(NetworkUtil.isConnected(context)) {
                Logger.logDebug("TicketService", "Request DRM Data");
                requestTicket(2);
    
                // This check sees data only if onContent ran before sendRequest returned.
                if (ticketData == null || ticketData.length == 0) {
                    // Setting 2 here overwrites any code that onContent set during the send, such
                    // as 90 or 104.
                    if (resultCode != 2) {
                        resultCode = 2;
                    }
                }
            }
            else {
                // 103 marks that no local ticket existed and the device was offline, so no request
                // was made.
                resultCode=103;
            }
        }
        return ticketData;
    }
    
    /**
     * Removes the ticket file only if the id passes the same path check used for saving; a missing
     * file is ignored.
     */
    public void deleteTicket(String id) {
        Logger.logDebug("TicketService","deleteTicket: " + id);
        if (!isInCredentialPath(id)) {
            return;
        }
        String filename = CredentialStore.getCredentialPath() + id;
        File f = new File(filename);
        try {
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

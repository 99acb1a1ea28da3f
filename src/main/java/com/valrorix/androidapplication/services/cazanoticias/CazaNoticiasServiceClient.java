/*
 * Sends a message to the Mandrill messages/send.json endpoint and reports whether the reply
 * mentions a sent or queued status. Each public send method sets useHTTPS, reads the base host
 * from string resources and calls execMethod. execMethod repeats internalExecMethodByPOST up to
 * four times while the last attempt ended in an exception. The POST helpers build the URL from
 * scheme, host, contract name and method name, then write the body either as Gson JSON of a map or
 * as the raw bytes of a file, and collect the response lines. Outcomes pass through the shared
 * lastError field, which every POST attempt resets first, so it must be read right after the call
 * it describes.
 */
package com.valrorix.androidapplication.services.cazanoticias;

import android.content.Context;
import android.util.Log;

import com.valrorix.androidapplication.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Manda mensaje al Servicio de Caza Noticias
 *
 */

public class CazaNoticiasServiceClient {

    private static final String SERVICE_URL_FORMAT = "%1$s://%2$s%3$s%4$s";
    /**
     * Appended only for a non-empty key; both execMethod overloads pass null, so the shown calls
     * add no query string.
     */
    private static final String API_KEY_FORMAT = "?api_key=%1$s";
    /**
     * Bounds total attempts, not extra retries: the loop makes at most four POSTs.
     */
    private static final int maxRequestRetries = 4;

    //Connection Properties
    private boolean    useHTTPS;
    /**
     * Null after an HTTP 200, the status code after any other status, and -1 after an exception;
     * execMethod retries only on -1.
     */
    private SEError lastError;
    private Context mContext;

    public CazaNoticiasServiceClient(Context pContext)
    {
        // Set the context
        mContext = pContext;

    }

    /**
     * code holds an HTTP status or -1; description holds the error body lines, each followed by
     * the platform line separator, or is empty when there was no error stream.
     */
    private class SEError
    {
        int code;
        String description;

    }

    /**
     * Send message through Mandrill Service
     */

    public boolean sendMandrillMessage(HashMap<String, Object> Message) {
        // True only when no error was recorded and some whole response line contains "sent" or
        // "queued" as a substring, so one line listing several recipients counts as success if any
        // of them matched.
        boolean lResult = false;
        // Forces the https scheme before the URL is built.
        useHTTPS = true;
        List<String> serviceResponse = execMethod(  "messages/send.json",
                mContext.getResources().getString(R.string.MandrillBaseURL),
                Message,
                true);
        // lastError reflects only the final attempt made by execMethod.
        if (lastError==null) {
            if (serviceResponse!=null && serviceResponse.size() > 0) {
                int currentElement = 0;
                // Stops at the first matching line; a null or empty response leaves the result
                // false.
                while (!lResult && currentElement < serviceResponse.size()){
                    if (serviceResponse.get(currentElement).contains("sent") ||
                            serviceResponse.get(currentElement).contains("queued"))
                        lResult = true;
                    else
                        currentElement++;
                }

            }
        }
        return lResult;
    }

    /**
     * Send message through Mandrill Service, reading the request body from a file
     */

    public boolean sendMandrillMessage(String filePath) {
        // Same check as the map variant, but the body is the file at filePath, sent byte for byte
        // with no JSON encoding.
        boolean lResult = false;
        useHTTPS = true;
        List<String> serviceResponse = execMethod(  "messages/send.json",
                mContext.getResources().getString(R.string.MandrillBaseURL),
                filePath,
                true);
        if (lastError==null) {
            if (serviceResponse!=null && serviceResponse.size() > 0) {
                int currentElement = 0;
                while (!lResult && currentElement < serviceResponse.size()){
                    if (serviceResponse.get(currentElement).contains("sent") ||
                            serviceResponse.get(currentElement).contains("queued"))
                        lResult = true;
                    else
                        currentElement++;
                }

            }
        }
        return lResult;
    }

    /**
     * Make a call to the service, retrying while the connection fails
     */
    public List<String> execMethod(String pMethodName, String pServiceHostURL, HashMap<String,Object> Params, boolean byPost)
    {
        // Stays null when byPost is false, because no request is made.
        List<String> lResponse= null;
        boolean mustTryAgain = true;
        int requestTriesCount = 0;
        // An HTTP error status such as 500 ends the loop at once; only exceptions such as an
        // unreachable host trigger another try. Three exceptions and then a success make four
        // attempts and return the fourth reply, while four exceptions return null.
        while (requestTriesCount<maxRequestRetries && mustTryAgain) {
            if (byPost) {
                lResponse = internalExecMethodByPOST(pMethodName, pServiceHostURL, "", (String) null, Params);
            }
            if (lastError == null || lastError.code != -1)
                mustTryAgain = false;

            requestTriesCount++;

        }
        return lResponse;
    }

    /**
     * Make a call to the service, retrying while the connection fails
     */
    public List<String> execMethod(String pMethodName, String pServiceHostURL, String requestBodyPath, boolean byPost)
    {
        List<String> lResponse= null;
        boolean mustTryAgain = true;
        int requestTriesCount = 0;
        // Same retry rule as the map overload; a missing or unreadable body file throws inside
        // each attempt, so it is tried four times.
        while (requestTriesCount<maxRequestRetries && mustTryAgain) {
            if (byPost) {
                lResponse = internalExecMethodByPOST(pMethodName, pServiceHostURL, "", (String) null, requestBodyPath);
            }
            if (lastError == null || lastError.code != -1)
                mustTryAgain = false;

            requestTriesCount++;

        }
        return lResponse;
    }

    /**
     * Make a call to the service using a POST command
     */
    private List<String> internalExecMethodByPOST(String pMethodName, String pServiceHostURL, String pContractName, String pApiKey, HashMap<String, Object> pParams)
    {
        // Reset so the error describes this attempt only.
        lastError = null;
        // A null map is sent as the JSON object {}.
        if (pParams==null)
            pParams = new HashMap<String, Object>();
        // serializeNulls keeps entries whose value is null as JSON null instead of dropping them.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String reqString = gson.toJson(pParams);
        StringBuilder lTempUrlString = new StringBuilder();
        String lConnType = "http";

        if (useHTTPS)
            lConnType = "https";
        URL lTempUrl;
        HttpsURLConnection connection = null;

        lTempUrlString.append(String.format(SERVICE_URL_FORMAT,
                lConnType ,
                pServiceHostURL,
                pContractName,
                pMethodName));

        if (pApiKey!=null && !pApiKey.equals(""))
            lTempUrlString.append(String.format(API_KEY_FORMAT, pApiKey));

        try {
            lTempUrl = new URL(lTempUrlString.toString());
            connection = (HttpsURLConnection) lTempUrl.openConnection();
            connection.setRequestMethod( "POST" );
            connection.setRequestProperty( "Content-Type", "application/json; charset=utf-8" );
            // The length is the byte count of reqString in the default charset, and the same
            // getBytes() result is written below, so header and body agree even for multibyte
            // text.
            connection.setRequestProperty( "Content-Length", "" + Integer.toString(reqString.getBytes().length));
            connection.setRequestProperty("Accept", "*/*");
            connection.setUseCaches (false);
            connection.setDoOutput( true );
            connection.setDoInput( true );
            connection.connect();
            BufferedOutputStream wr = new BufferedOutputStream(connection.getOutputStream());
            wr.write( reqString.getBytes() );
            wr.flush();
            String line = null;
            Log.i("CazaNoticiasServiceClient","Waiting Response");

            // Blocks until the server answers; from here on the request has been fully sent.
            int responseServerCode = connection.getResponseCode();
            Log.i("CazaNoticiasServiceClient", "Response Code:" + responseServerCode);
            Log.i("CazaNoticiasServiceClient", "Response Message:" + connection.getResponseMessage());

            List<String> lResponseStringArray = new ArrayList<String>();

            // Only 200 counts as success; another 2xx status such as 201 takes the error branch.
            if (responseServerCode==200) {
                InputStream is = connection.getInputStream();
                // Let's read the response
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                while (( line = rd.readLine()) != null) {
                    lResponseStringArray.add(line);
                }
                rd.close();
            }
            else{
                lastError = new SEError();
                lastError.code = responseServerCode;
                StringBuilder errorDescription = new StringBuilder();
                // Null when the server sent no error body, leaving the description empty.
                InputStream is = connection.getErrorStream();
                // Let's read the response
                if (is != null) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    while (( line = rd.readLine()) != null) {
                        errorDescription.append(line + System.getProperty("line.separator"));
                    }
                    rd.close();
                }
                lastError.description = errorDescription.toString();
                // Only the status code is logged here; the body text stays in
                // lastError.description.
                Log.i("CazaNoticiasServiceClient", "Error Description:" + responseServerCode);


            }
            wr.close();
            Log.i("CazaNoticiasServiceClient", "Response received");
            // A 200 with an empty body also yields null, so callers must check lastError to tell
            // it apart from a failure.
            if (lResponseStringArray!=null && lResponseStringArray.size()>0)
                return lResponseStringArray;
            else
                return null;
        } catch (Exception ex) {
            // Any exception, from a malformed URL through an I/O error, is recorded as code -1,
            // which tells execMethod to retry.
            lastError = new SEError();
            lastError.code = -1;
            ex.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released after success, HTTP errors and
            // exceptions alike.
            if (connection!=null)
                connection.disconnect();
        }
        return null;
    }

    /**
     * Make a call to the service using a POST command, streaming the body from a file
     */
    private List<String> internalExecMethodByPOST(String pMethodName, String pServiceHostURL, String pContractName, String pApiKey, String requestBodyPath)
    {
        // Same flow as the map variant, except that no Content-Length header is set and the body
        // is copied from a file.
        lastError = null;
        StringBuilder lTempUrlString = new StringBuilder();
        String lConnType = "http";

        if (useHTTPS)
            lConnType = "https";
        URL lTempUrl;
        HttpsURLConnection connection = null;

        lTempUrlString.append(String.format(SERVICE_URL_FORMAT,
                lConnType ,
                pServiceHostURL,
                pContractName,
                pMethodName));

        if (pApiKey!=null && !pApiKey.equals(""))
            lTempUrlString.append(String.format(API_KEY_FORMAT, pApiKey));

        try {
            lTempUrl = new URL(lTempUrlString.toString());
            connection = (HttpsURLConnection) lTempUrl.openConnection();
            connection.setRequestMethod( "POST" );
            connection.setRequestProperty( "Content-Type", "application/json; charset=utf-8" );
            connection.setRequestProperty("Accept", "*/*");
            connection.setUseCaches (false);
            connection.setDoOutput( true );
            connection.setDoInput( true );
            connection.connect();
            BufferedOutputStream wr = new BufferedOutputStream(connection.getOutputStream());
            BufferedInputStream in = null;
            // Copies the file in 50-byte chunks until read returns -1; an empty file sends an
            // empty body.
            byte buffer[] = new byte[50];
            int available = -1;
            // The inner finally closes the file even when the copy fails, and the exception still
            // reaches the outer catch as code -1.
            try {
                in = new BufferedInputStream(new FileInputStream(requestBodyPath));
                while ((available = in.read(buffer)
                ) > -1) {
                    wr.write(buffer, 0, available);
                }
                wr.flush();
            }
            finally {
                if (in!=null)
                    in.close();
            }

            String line = null;
            Log.i("CazaNoticiasServiceClient","Waiting Response");

            int responseServerCode = connection.getResponseCode();
            Log.i("CazaNoticiasServiceClient", "Response Code:" + responseServerCode);
            Log.i("CazaNoticiasServiceClient", "Response Message:" + connection.getResponseMessage());

            List<String> lResponseStringArray = new ArrayList<String>();

            // Success and error handling match the map variant exactly.
            if (responseServerCode==200) {
                InputStream is = connection.getInputStream();
                // Let's read the response
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                while (( line = rd.readLine()) != null) {
                    lResponseStringArray.add(line);
                }
                rd.close();
            }
            else{
                lastError = new SEError();
                lastError.code = responseServerCode;
                StringBuilder errorDescription = new StringBuilder();
                InputStream is = connection.getErrorStream();
                // Let's read the response
                if (is != null) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    while (( line = rd.readLine()) != null) {
                        errorDescription.append(line + System.getProperty("line.separator"));
                    }
                    rd.close();
                }
                lastError.description = errorDescription.toString();
                Log.i("CazaNoticiasServiceClient", "Error Description:" + responseServerCode);


            }
            wr.close();
            Log.i("CazaNoticiasServiceClient", "Response received");
            // An empty 200 reply again returns null, with lastError left null.
            if (lResponseStringArray!=null && lResponseStringArray.size()>0)
                return lResponseStringArray;
            else
                return null;
        } catch (Exception ex) {
            lastError = new SEError();
            lastError.code = -1;
            ex.printStackTrace();
        } finally {
            if (connection!=null)
                connection.disconnect();
        }
        return null;
    }

}

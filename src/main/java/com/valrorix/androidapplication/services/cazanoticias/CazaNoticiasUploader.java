/*
 * Uploads a news-tip submission. For photo and video types it first puts the files into an S3
 * bucket under keys built from the date and a hash of each path. It then builds a Mandrill-style
 * message JSON with the user's details and the resulting URLs, writes it to a cache file and
 * passes that file's path to CazaNoticiasServiceClient. A caller constructs the uploader with a
 * context, paths and a type, calls upload, which does its network work on the calling thread, and
 * then reads getUploadStatus. Steps pass data through fields: mFileToUpload is set just before
 * each put request reads it, and uploadUrl carries the URLs into sendEmail.
 */
package com.valrorix.androidapplication.services.cazanoticias;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.amazonaws.AmazonClientManager;
import com.valrorix.androidapplication.amazonaws.tvmclient.Response;
import com.valrorix.androidapplication.fragments.CazaNoticiasFragment;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
import com.valrorix.androidapplication.model.CazaNoticiasUpload.CazaNoticiasUploadStatus;
import com.valrorix.androidapplication.model.CazaNoticiasUpload.CazaNoticiasUploadType;
import com.valrorix.androidapplication.utils.DateFormat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CazaNoticiasUploader {
	
	private Context mContext;
	private List<String> mPaths;
	/**
	 * File for the next S3 put, set by getHashedFileName or compressPhoto and read right after by
	 * uploadMediaToAmazon; each path processed replaces it.
	 */
	private File mFileToUpload;
	private CazaNoticiasUploadType uploadType;
	/**
	 * Starts as Pending; sendEmail only acts while it is Pending, and it moves to Uploaded or
	 * Failed.
	 */
	private CazaNoticiasUploadStatus uploadstatus;
	private CazaNoticiasUpload upload;
    /**
     * Comma-separated public URLs of the uploaded files, set by upload before sendEmail formats it
     * into the message body.
     */
    private String uploadUrl;
    /**
     * Static, so every uploader instance shares it, and each uploadMediaToAmazon call replaces it
     * with a fresh manager.
     */
    private static AmazonClientManager clientManager = null;
	
	public CazaNoticiasUploader (Context pContext, List<String> pPaths, CazaNoticiasUploadType pType) {
		mContext = pContext;
		mPaths = pPaths;
		uploadType = pType;
		uploadstatus = CazaNoticiasUploadStatus.CazaNoticiasUploadStatusPending;
	}
	
	public CazaNoticiasUploadStatus getUploadStatus() {
		return uploadstatus;
	}
	
	/**
	 * Emits each byte as two lowercase hex digits, high nibble first; the do-while body runs twice
	 * because two_halfs is tested as 0, then 1. For byte 0xA3 (-93), the sign-extended int shifted
	 * right by 4 and masked gives 0xA, so "a", then 0x3 gives "3", for "a3".
	 */
	private static String convertToHex(byte[] data) { 
        StringBuilder buf = new StringBuilder();
        for (byte b : data) { 
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do { 
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10))); 
                halfbyte = b & 0x0F;
            } while(two_halfs++ < 1);
        } 
        return buf.toString();
    } 
	
	/**
	 * Overwrites the photo on disk in place with a JPEG at half width and height and quality 70
	 * (for example 4000x3000 becomes 2000x1500), then points mFileToUpload at that same file.
	 */
	private void compressPhoto(String photoPath) {

        Bitmap bmp = BitmapFactory.decodeFile(photoPath);
        bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/2, bmp.getHeight()/2,false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        FileOutputStream fos = null;
        try{
            File tmp = new File(photoPath);

            fos = new FileOutputStream(tmp);

            bmp.compress(CompressFormat.JPEG, 70, fos);
           
            bos.writeTo(fos);           
            fos.close();
            
            mFileToUpload = tmp;
        }catch(Exception ex){
            ex.printStackTrace();
            mFileToUpload = null;
            // Wrapped as unchecked so it passes through getHashedFileName and is caught by the
            // generic handler in uploadMediaToAmazon, which then returns its current result.
            throw new RuntimeException(ex);
        }finally{
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the 40-character lowercase hex SHA-1 of the text.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 encodes one byte per character, so text.length() equals the byte count passed
        // to update.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
    
    /**
     * Runs credential validation off the main thread; the response is discarded because
     * onPostExecute is empty.
     */
    private class ValidateCredentialsTask extends AsyncTask<Void, Void, Response> {

        @Override
        protected Response doInBackground(Void... params) {  
            return clientManager.validateCredentials();
        }

        @Override
        protected void onPostExecute(Response response) {
           
        }

    }
    
    /**
     * Builds the object key "valrorix/<date>/<sha1 of path>.<extension>". As a side effect it
     * also sets mFileToUpload, so callers must call it before building the put request.
     */
    private String getHashedFileName(String pPath) {

		String sha1FileName = "";
		try {
			sha1FileName = SHA1(pPath);
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // Get instance of Calendar
        Calendar lCal = Calendar.getInstance();
        // Get current date of the default date format
        String formattedDate = DateFormat.cazaNoticias.format(lCal.getTime());
        String[] lExtensionArray = pPath.split("\\.");
		// The extension is whatever follows the last dot, so "clip.final.mp4" gives "mp4", and a
		// path with no dot yields the whole path.
		String lExtension = lExtensionArray[lExtensionArray.length - 1];

		// Only a lowercase "jpg" extension triggers compression; "JPG" or "jpeg" files are
		// uploaded unchanged.
		if (lExtension.equals("jpg")) {
			compressPhoto(pPath);
		}
		else {
			mFileToUpload = new File(pPath);
		}
		
		return String.format("valrorix/%1$s/%2$s.%3$s", formattedDate, sha1FileName, lExtension);
    }
	
	/**
	 * Stores the submission, uploads media for the video and photo types, and sends the message
	 * only when the upload produced a non-null URL string; a null result marks the upload Failed.
	 * Text submissions skip S3 and go straight to the message.
	 */
	public void upload(CazaNoticiasUpload pUpload) {
		upload = pUpload;
		if (uploadType != CazaNoticiasUploadType.CazaNoticiasUploadTypeText) {
			String fileUrl = null;
			if (uploadType == CazaNoticiasUploadType.CazaNoticiasUploadTypeVideo) {
				// Position 0 uploads only the first path, which is how a video is handled.
				fileUrl = uploadMediaToAmazon(0);
			}
			else if (uploadType == CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto) {
				// Any non-zero position takes the branch that uploads every path, which is how
				// photos are handled.
				fileUrl = uploadMediaToAmazon(-1);
			}
			if (fileUrl != null) {
				uploadUrl = fileUrl;
				sendEmail();
			}
			else {
				uploadstatus = CazaNoticiasUploadStatus.CazaNoticiasUploadStatusFailed;
			}
		}
		else {
			sendEmail();
		}
	}
	
	/**
	 * Returns one URL for position 0, or a comma-joined list for every path otherwise. Exceptions
	 * are caught and logged, so the caller sees null when one is thrown before the branch assigns
	 * result.
	 */
	private String uploadMediaToAmazon(int pPosition) {
		String result = null;
		Context lContext = mContext;
		try {
			// Create the client manager for this upload
			clientManager = new AmazonClientManager(mContext.getSharedPreferences(
					"com.valrorix.androidapplication", Context.MODE_PRIVATE));
			// execute() returns immediately, so s3() below is requested without waiting for the
			// validation to finish.
			new ValidateCredentialsTask().execute();
	        AmazonS3Client s3 = clientManager.s3();
	        s3.setEndpoint("https://s3.amazonaws.com");
	        PutObjectRequest lPutObjectRequest = null;
	        if (pPosition == 0) {
	        	// getHashedFileName must run before the request is built, because it sets the
	        	// mFileToUpload passed as the body.
	        	String sha1FileName = getHashedFileName(mPaths.get(pPosition));
	    		lPutObjectRequest = new PutObjectRequest("gfrmedia-user-content",  sha1FileName, mFileToUpload);
	            s3.putObject(lPutObjectRequest);
                // The public URL is the configured forwarder base string followed by the object
                // key.
                result = lContext.getResources().getString(R.string.AmazonS3GFRForwarderBaseUrl) + sha1FileName;
	        }
	        else {
	        	result = "";
	        	for (String path : mPaths) {
	        		String sha1FileName = getHashedFileName(path);
	        		lPutObjectRequest = new PutObjectRequest("gfrmedia-user-content", sha1FileName, mFileToUpload);
	                s3.putObject(lPutObjectRequest);
	                
	                // Builds "base+key1, base+key2, …": the first URL is added bare and later ones
	                // are prefixed with a comma and a space.
	                if (result.isEmpty()) {
	                	result = lContext.getResources().getString(R.string.AmazonS3GFRForwarderBaseUrl) + sha1FileName;
	                }
	                else {
	                	result = result + ", " + lContext.getResources().getString(R.string.AmazonS3GFRForwarderBaseUrl) 
	                			+ sha1FileName;
	                }
	        	}
	        }
		}
		catch (AmazonClientException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
        catch (Exception e) {
  			e.printStackTrace();
  		}
		return result;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void sendEmail() {
		// Skipped unless the status is still Pending, so a second call after success or failure
		// sends nothing.
		if (uploadstatus == CazaNoticiasUploadStatus.CazaNoticiasUploadStatusPending) {
			StringBuilder lBuilderTags = new StringBuilder();
			if (upload.tags != null) {
				// Joins the tags with ", ", so ["a","b","c"] becomes "a, b, c"; a null tag list
				// leaves it empty.
				for (int i = 0; i < upload.tags.size(); i++) {
					if (i != upload.tags.size()-1) {
						lBuilderTags.append(upload.tags.get(i) + ", ");
					}
					else {
						lBuilderTags.append(upload.tags.get(i));
					}
				}
			}
			HashMap<String, Object> lMessage = new HashMap<String, Object>();
			String formatedMessage;
            if (uploadType == CazaNoticiasUploadType.CazaNoticiasUploadTypeVideo) {
            	// The video and photo templates take name, phone, email, tags, URL and comment in
            	// that order; the text template below omits the URL, and a null name becomes
            	// "Anonimo".
            	formatedMessage = String.format(mContext.getResources().getString(R.string.caza_noticias_video_upload_messaje_body)
            			, upload.userName != null ? upload.userName:"Anonimo", upload.userPhone, upload.userEmail, lBuilderTags.toString(), 
            			uploadUrl, upload.comment);
            }
            else if (uploadType == CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto) {
            	formatedMessage = String.format(mContext.getResources().getString(R.string.caza_noticias_photo_upload_messaje_body)
            			, upload.userName != null ? upload.userName:"Anonimo", upload.userPhone, upload.userEmail, lBuilderTags.toString(), 
            			uploadUrl, upload.comment);
            }
            else {
            	formatedMessage = String.format(mContext.getResources().getString(R.string.caza_noticias_text_upload_messaje_body)
            			, upload.userName != null ? upload.userName:"Anonimo", upload.userPhone, upload.userEmail, lBuilderTags.toString()
            			, upload.comment);
            }
			lMessage.put("text", formatedMessage);
			lMessage.put("subject", "Nuevo Caza Noticias desde Android");
			lMessage.put("from_email", mContext.getResources().getString(R.string.MandrillMessageSender));
			lMessage.put("from_name", upload.userName != null ? upload.userName:null);
			List<Map> lRecipients = new ArrayList<Map>();
			Map<String, String> lRe1 = new HashMap<String, String>();
			lRe1.put("email", mContext.getResources().getString(R.string.MandrillMessageRecipient1Email));
			lRe1.put("name", mContext.getResources().getString(R.string.MandrillMessageRecipient1Name));
			lRecipients.add(lRe1);
			lMessage.put("to", lRecipients);
			lMessage.put("important", false);
			lMessage.put("track_opens", null);
			lMessage.put("track_clicks", null);
			lMessage.put("auto_text", null);
			lMessage.put("auto_html", null);
			lMessage.put("inline_css", null);
			lMessage.put("url_strip_qs", null);
			lMessage.put("preserve_recipients", null);
			lMessage.put("bcc_address", null);
			lMessage.put("tracking_domain", null);
			lMessage.put("signing_domain", null);
			lMessage.put("merge", false);
			lMessage.put("global_merge_vars", null);
			lMessage.put("merge_vars", null);
			lMessage.put("tags", upload.tags);
			lMessage.put("google_analytics_domains", null);
			lMessage.put("google_analytics_campaign", null);
			// When a phone number is present it is sent as a single-item metadata list; otherwise
			// the key is present with a null value.
			if (upload.userPhone != null) {
				ArrayList<String> metadata = new ArrayList<String>();
				metadata.add(upload.userPhone);
				lMessage.put("metadata", metadata);
			}
			else {
				lMessage.put("metadata", null);
			}
			lMessage.put("recipient_metadata", null);
			lMessage.put("attachments", null);
			lMessage.put("images", null);

			HashMap<String, Object> lMandrillMessage = new HashMap<String, Object>();
			lMandrillMessage.put("key", mContext.getResources().getString(R.string.MandrillAPIKey));
			lMandrillMessage.put("message", lMessage);
			lMandrillMessage.put("async", false);
			BufferedWriter out = null;
			// The payload is written as JSON despite the .xml suffix; the timestamp in the name
			// gives each call its own cache file.
			String fileName = "upload_" + System.currentTimeMillis() + ".xml";
			File uploadFile = new File(mContext.getCacheDir(), fileName);
			try {

				out = new BufferedWriter(new FileWriter(uploadFile));
				// serializeNulls keeps the keys that hold null as explicit JSON nulls instead of
				// dropping them from the payload.
				Gson gson = new GsonBuilder().serializeNulls().create();
				String reqString = gson.toJson(lMandrillMessage);
				out.append(reqString);
			}
			catch (IOException e) {
				// A failed write or close marks the upload Failed, which skips the send below.
				uploadstatus = CazaNoticiasUploadStatus.CazaNoticiasUploadStatusFailed;
				e.printStackTrace();
			}
			finally {
				try {
					if (out != null) out.close();
				}
				catch (IOException e) {
					uploadstatus = CazaNoticiasUploadStatus.CazaNoticiasUploadStatusFailed;
					e.printStackTrace();
				}
			}
			if (uploadstatus != CazaNoticiasUploadStatus.CazaNoticiasUploadStatusFailed) {
				CazaNoticiasServiceClient serviceClient = new CazaNoticiasServiceClient(mContext);

				boolean lMessageSent = serviceClient.sendMandrillMessage(uploadFile.getAbsolutePath());
				
				// The cache file is deleted once the send call returns, whether or not the message
				// went out.
				uploadFile.delete();
				if (lMessageSent == true) {
					uploadstatus = CazaNoticiasUploadStatus.CazaNoticiasUploadStatusUploaded;
				}
				else {
					uploadstatus = CazaNoticiasUploadStatus.CazaNoticiasUploadStatusFailed;
				}
			}
		}
	}
}

package com.dynatrace.diagnostics.sdk.sotw;

import com.dynatrace.diagnostics.sdk.security.AccessDeniedException;
import com.dynatrace.diagnostics.sdk.security.LoginCredentials;
import com.dynatrace.diagnostics.sdk.ui.utils.InternalException;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Is able to download the Speed of the Web data.
 */
public class SotwDownloader {

	private static final String HTTP_METHOD_POST = "POST";
	private static final String PASSWORD_PARAM = "password";
	private static final String USER_PARAM = "user";

	private static final char PARAM_SEPARATOR = '&';
	private static final char NAME_VALUE_SEPARATOR = '=';

	private static final String TEMP_FILE_PREFIX = "sow";

	private static final String DEFAULT_DOWNLOAD_URL = "https://sotw-service.example/json";

	private static final Logger LOGGER = Logger.getLogger(SotwDownloader.class.getName());

	private final File tempDirectory;

	/**
	 * Create a new {@link SotwDownloader}
	 * 
	 * @param tempDirectory in this directory temporary files are saved; if <code>null</code>, the system's default
	 *        temporary directory is used.
	 */
	public SotwDownloader(File tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	/**
	 * Create a new {@link SotwDownloader}
	 */
	public SotwDownloader() {
		this(null);
	}

	/**
	 * Downloads the Speed of the Web data file.
	 * 
	 * @param loginCredentials the login credentials for accessing the Speed of the Web service.
	 * @return the downloaded Speed of the Web data file.
	 * @throws AccessDeniedException if the credentials are invalid.
	 * @throws ServiceUnavailableException if the Speed of the Web service is not available or an Internet connection is not
	 *         available.
	 * @throws DownloadException if downloading the Speed of the Web data failed.
	 * @throws InternalException if an internal error occurs
	 */
	public File download(LoginCredentials loginCredentials) throws AccessDeniedException, ServiceUnavailableException,
	DownloadException, InternalException {
		if (loginCredentials == null) {
			throw new AccessDeniedException("No login data specified",
					Messages.SotwDownloader_EXCEPTION_MESSAGE_NO_LOGIN_DATA_SPECIFIED);
		}

		URL serviceUrl = null;
		try {
			// Subclasses may override createDownloadUrl, for example to put the credentials in the
			// URL for GET.
			serviceUrl = new URL(createDownloadUrl(loginCredentials));
		} catch (MalformedURLException e) {
			throw new InternalException("Unable to build URL for downloading Speed of The Web data", e);
		}

		HttpURLConnection serviceConnection = null;

		try {
			serviceConnection = (HttpURLConnection) serviceUrl.openConnection();
		} catch (IOException e) {
			throw new ServiceUnavailableException(e);
		} catch (ClassCastException e) {
			throw new InternalException(TextUtils.merge("Unable to create HttpURLConnection from ''{0}''.", serviceUrl), e);
		}

		try {
			// Must happen before connect; the method can't be changed on a connected
			// HttpURLConnection.
			serviceConnection.setRequestMethod(getHttpMethod());
		} catch (ProtocolException e) {
			throw new InternalException("Unable to send HTTP request to SpeedoftheWeb", e);
		}

		/*
		 * For POST we have to send the credentials inside the HTTP content.
		 */
		byte[] requestData = null;
		if (isPostMethod()) {
			requestData = buildRequestBody(loginCredentials);

			serviceConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			// The length is the byte count of the body, which is already built at this point.
			serviceConnection.setRequestProperty("Content-Length", "" + Integer.toString(requestData.length));
			serviceConnection.setDoOutput(true);
			serviceConnection.setUseCaches(false);
		}


		try {
			serviceConnection.connect();
		} catch (IOException e) {
			throw new ServiceUnavailableException("While connecting to: " + serviceUrl, e);
		}

		if (isPostMethod()) {
			// The body is written after connect and before getResponseCode, which sends it and
			// reads the reply.
			writeRequestBody(serviceConnection, requestData);
		}

		int responseCode = 0;
		try {
			/*
			 * Will actually send request to the server and waits for
			 * answer if we didn't do it before
			 */			
			responseCode = serviceConnection.getResponseCode();
		} catch (IOException e) {
			throw new ServiceUnavailableException(e);
		}

		// Anything other than 200 throws, so the stream below is only read on success.
		checkResponseCode(responseCode);

		BufferedInputStream inputStream;
		try {
			inputStream = new BufferedInputStream(serviceConnection.getInputStream());
		} catch (IOException e) {
			throw new InternalException("Unable to read data from Speed of The Web service", e);
		}

		try {
			// Can return null if the temp file can't be created; callers must handle this.
			return saveToTempFile(inputStream);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	private void checkResponseCode(int responseCode) throws AccessDeniedException, ServiceUnavailableException {
		switch (responseCode) {
		case HttpURLConnection.HTTP_OK:
			return;
		case HttpURLConnection.HTTP_FORBIDDEN:
			throw new AccessDeniedException("Access to Speed of The Web service denied",
					Messages.SotwDownloader_EXCEPTION_MESSAGE_ACCESS_TO_WEB_SERVER_DENIED);
		case HttpURLConnection.HTTP_UNAVAILABLE:
		case HttpURLConnection.HTTP_GONE:
		case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
			throw new ServiceUnavailableException("Speed of The Web service is currently not available");
		default:
			throw new ServiceUnavailableException(TextUtils.merge(
					"An unexpected HTTP response code ({0}) was received from Speed of The Web service", responseCode));
		}

	}

	/**
	 * Compared ignoring case, so an override returning "post" still sends the body.
	 */
	private boolean isPostMethod() {
		return HTTP_METHOD_POST.equalsIgnoreCase(getHttpMethod());
	}

	/**
	 * @return the http method to be used for downloading the Speed of the Web data.
	 */
	protected String getHttpMethod() {
		return HTTP_METHOD_POST;
	}

	private void writeRequestBody(HttpURLConnection serviceConnection, byte[] jsonFileData)
			throws InternalException, ServiceUnavailableException {
		OutputStream requestOutputStream = null;

		try {
			requestOutputStream = serviceConnection.getOutputStream();
			requestOutputStream.write(jsonFileData);
			requestOutputStream.flush();
		} catch (IOException e) {
			throw new InternalException("Unable to write HTTP POST content", e);
		} finally {
			if (requestOutputStream != null) {
				try {
					requestOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private byte[] buildRequestBody(LoginCredentials loginData) throws InternalException {
		StringBuilder stringBuilder = new StringBuilder(64);
		
		try {
			stringBuilder.append(USER_PARAM)
					.append(NAME_VALUE_SEPARATOR)
					.append(encodeUtf8(loginData.getUsername()));
			stringBuilder.append(PARAM_SEPARATOR);
			
			stringBuilder.append(PASSWORD_PARAM)
					.append(NAME_VALUE_SEPARATOR)
					.append(encodeUtf8(loginData.getPlainPassword()));
		} catch (UnsupportedEncodingException e) {
			// should not happen
			// we always have UTF-8
			throw new InternalException("UTF-8 encoding not supported", e);
		}

		// getBytes uses the platform charset; this works because URL-encoded text is pure ASCII.
		return stringBuilder.toString().getBytes();
	}

	private File saveToTempFile(BufferedInputStream inputStream) throws DownloadException {
		File tempFile = null;

		try {
			// A null tempDirectory means the system temporary directory; the ".json" suffix
			// matches the downloaded data.
			tempFile = File.createTempFile(TEMP_FILE_PREFIX, ".json", tempDirectory);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to create temporary file for Speed of The Web data", e);
			return null;
		}

		try {
			copyToFile(inputStream, tempFile);
			return tempFile;
		} catch (DownloadException e) {
			// A partly written file is removed so no truncated data is left behind.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			throw e;
		}
	}

	private void copyToFile(InputStream inputStream, File targetFile) throws DownloadException {
		try {
			FileUtils.copyInputStreamToFile(inputStream, targetFile);
		} catch (IOException e) {
			throw new DownloadException("Unable to read data from Speed of The Web service", e);
		}
	}

	/**
	 * Create the download URL. The <code>loginData</code> parameter is only necessary for GET requests.
	 * 
	 * @param loginData the login data to access the Speed of The Web service.
	 * @return the complete download URL.
	 * @throws IllegalArgumentException if provided data are insufficient for creating an URL.
	 * @throws MalformedURLException if the download URL is not valid.
	 */
	@SuppressWarnings("unused")
	protected String createDownloadUrl(LoginCredentials loginData) throws IllegalArgumentException, MalformedURLException {
		return DEFAULT_DOWNLOAD_URL;
	}

	/**
	 * UTF-8 encodes the provided string. <code>null</code> is encoded to <code>null</code>.
	 * 
	 * @param original the string to encode.
	 * @return the UTF-8 encoded string.
	 * @throws UnsupportedEncodingException This will never happen.
	 */
	protected String encodeUtf8(String original) throws UnsupportedEncodingException {
		if (original == null) {
			// A null value becomes the text "null" when appended by buildRequestBody.
			return null;
		}

		return URLEncoder.encode(original, "UTF-8");
	}

}

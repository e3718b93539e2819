// Stand-in for the PRDownloader library (package com.downloader): why a download failed, either
// an HTTP status other than 2xx from the server or an I/O exception on the connection.
package com.downloader;

import java.util.List;
import java.util.Map;

public class Error {
    private final int responseCode;
    private final String serverErrorMessage;
    private final Map<String, List<String>> headerFields;
    private final Exception connectionException;

    Error(int responseCode, String serverErrorMessage, Map<String, List<String>> headerFields, Exception connectionException) {
        this.responseCode = responseCode;
        this.serverErrorMessage = serverErrorMessage;
        this.headerFields = headerFields;
        this.connectionException = connectionException;
    }

    public boolean isServerError() {
        return connectionException == null;
    }

    public boolean isConnectionError() {
        return connectionException != null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}

// Stand-in for PRDownloader, which no registry here serves.
package com.downloader;

/** An error status from the server, or a failed transfer. */
public class Error {
}

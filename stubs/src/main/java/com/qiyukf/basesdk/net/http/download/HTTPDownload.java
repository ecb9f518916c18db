// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): one running download, as HttpDownloadState
// holds it; no caller in the tree asks anything of it.
package com.qiyukf.basesdk.net.http.download;

public class HTTPDownload {
}

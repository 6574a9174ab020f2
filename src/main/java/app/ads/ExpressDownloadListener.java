package app.ads;

// 横幅下载类广告的下载状态回调（只记录日志）
public class ExpressDownloadListener extends GroupDownloadListener {
}

/*
 * Tells FileDownloader to keep its task records in its stock SQLite store. Each customMake call
 * returns a new SqliteDatabaseImpl.
 */
package vip.mark.read.network.filedownload;

import com.liulishuo.filedownloader.database.FileDownloadDatabase;
import com.liulishuo.filedownloader.database.SqliteDatabaseImpl;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * 下载任务数据库，使用FileDownloader自带的SQLite实现
 */
public class DownloadDatabase implements FileDownloadHelper.DatabaseCustomMaker {

    @Override
    public FileDownloadDatabase customMake() {
        return new SqliteDatabaseImpl();
    }
}

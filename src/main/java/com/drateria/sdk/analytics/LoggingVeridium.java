/*
 * Back end that writes log lines to a CSV file and binary payloads, Base64 encoded, to a companion
 * data file under the app's external cache directory. On construction it reads the Android ID and
 * a model string, deletes old or oversized .csv and .dat files and empty folders, then computes a
 * folder path from device, date and label. Files are created lazily on first write, named with a
 * hex timestamp and the label, and each write opens a fresh FileWriter in append mode.
 * set_log_label and split_log reset the path and forget the current files, so the next write
 * starts new ones.
 */
package com.drateria.sdk.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LoggingVeridium implements IAnalytics {

    private final String LOG_TAG = LoggingVeridium.class.getSimpleName();
    private final Context   analyticsContext;
    private final String    device_model;
    private final String    android_id;
    /**
     * Null when the external cache directory is unavailable, which turns every write into a
     * warning and no file output.
     */
    private File log_dir;

    private static final String log_root = "/Veridium/LOGDATA";
    /**
     * Age test uses whole days, so only files six or more days old are removed at start-up.
     */
    private static final int    day_log_limit = 5;
    /**
     * Any log file larger than this, 200,000,000 bytes, is removed at start-up regardless of age.
     */
    private static final long   max_log_size_bytes = 200000000;
    /**
     * Current files; updateLogDir resets both to null and they are recreated on demand.
     */
    private File                dataFile;
    private File                logFile;
    /**
     * Appears in both the folder name and the file names.
     */
    private String              log_label = "default";


    @SuppressLint("HardwareIds")
    public LoggingVeridium (Context context) {
        this.analyticsContext = context;
        // The Android ID goes into the folder name and into every CSV row.
        android_id = Settings.Secure.getString(analyticsContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        device_model = deviceIDString();
        // Cleanup runs before updateLogDir, so it prunes files from earlier sessions across every
        // label and date under the log root.
        cleanLogs();
        updateLogDir();
    }

    private void cleanLogs() {
        try {
            File dir = analyticsContext.getExternalCacheDir();
            if(dir != null) {
                File log = new File(dir.getAbsolutePath() + log_root);
                // Pruning comes first so folders it empties are removed by the next step; a folder
                // whose only child folder is removed in this pass stays until the next run,
                // because its contents were listed before recursion.
                removeLogsRecursive(log);
                deleteEmptyRecursive(log);
            }
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Exception trying to remove old log files", e);
        }
    }

    /**
     * Example: manufacturer "ab c" and model "d (e)" give "abc_de", a string free of spaces and
     * brackets for use in paths.
     */
    private String deviceIDString() {
        String model        = android.os.Build.MODEL.replaceAll(" ","");
        model               = model.replaceAll("[(]", "");
        model               = model.replaceAll("[)]", "");
        String manufacturer = android.os.Build.MANUFACTURER.replaceAll(" ","");
        manufacturer        = manufacturer.replaceAll("[(]", "");
        manufacturer        = manufacturer.replaceAll("[)]", "");
        return manufacturer + "_" + model;
    }

    private String getDateAndTimeString() {
        Date date = Calendar.getInstance().getTime();
        // The fixed locale keeps digits and separators the same on every device; this text goes
        // into file contents, not file names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.UK);
        return sdf.format(date);
    }

    private String getDateString() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        return sdf.format(date);
    }

    /**
     * Epoch milliseconds, the same base as File.lastModified, which the pruning age test subtracts
     * from it.
     */
    private Long getTimeNow() {
        Date date = Calendar.getInstance().getTime();
        return date.getTime();
    }

    /**
     * Example: 1000 ms gives "3e8"; used as the file-name prefix and the data-entry stamp.
     */
    private String getTimeNowHex() {
        return Long.toHexString(getTimeNow());
    }

    private void maybe_create_log_files() {
        // Gives up when no folder is known or it cannot be created; callers then find the file
        // fields unset or missing and skip the write.
        if(this.log_dir == null || (!this.log_dir.exists() && !this.log_dir.mkdirs())) {
            return;
        }
        // One stamp for both names, so a CSV and data file created together share a prefix.
        String time = getTimeNowHex();
        String header = "Veridium log file created " + getDateAndTimeString() + "\nlabel:" + this.log_label;

        // Also recreates the file, under a new stamped name, if it was deleted since the last
        // write.
        if(this.logFile == null || !this.logFile.exists() ) {
            this.logFile = new File(log_dir, time + "_" + log_label + "_logfile.csv");
            Uri logFileUri = Uri.fromFile(logFile);
            // The media scan broadcast makes the new file visible to tools that browse indexed
            // storage.
            analyticsContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, logFileUri));

            FileWriter writer;
            try {
                // The header and column row are written only when the file is created here, never
                // on later appends.
                writer = new FileWriter(logFile, true);
                writer.write(header+"\n");
                String columns = "Time, Verbosity, Component, Tag, Message, Model, Unique ID\n";
                writer.write(columns);
                writer.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not create logFile", e);
            }
        }
        if(this.dataFile == null || !this.dataFile.exists() ) {
            this.dataFile = new File(log_dir, time + "_" + log_label + "_datafile.dat");
            Uri dataFileUri = Uri.fromFile(dataFile);
            analyticsContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dataFileUri));

            FileWriter writer;
            try {
                writer = new FileWriter(dataFile, true);
                writer.write(header+"\n");
                writer.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not create dataFile", e);
            }
        }
    }

    private void updateLogDir() {
        // Example: with label "default" the folder is
        // log_root/maker_model_androidid/yyyy-MM-dd_default/ under the cache directory; the date
        // is fixed at this call, so a long session keeps writing to the folder of the day it was
        // set.
        String save_path = log_root + "/" + device_model + "_" + android_id + "/" + getDateString() + "_" + log_label + "/";
        File dir = analyticsContext.getExternalCacheDir();
        if(dir != null) {
            this.log_dir = new File(dir.getAbsolutePath() + save_path);
        } else {
            Log.e(LOG_TAG, "Could not update the log file path");
            this.log_dir = null;
        }
        // Dropping the references forces the next write to create fresh files in the new folder.
        this.logFile = null;
        this.dataFile = null;
    }

    private void writeStringToLog(String string) {
        maybe_create_log_files();

        // Re-checked because creating the file can fail with only a logcat message.
        if(this.logFile == null || !this.logFile.exists() ) {
            Log.w(LOG_TAG, "Failed log write as logFile does not exist");
            return;
        }

        FileWriter writer;
        try {
            writer = new FileWriter(this.logFile, true);
            writer.write(string+"\n");
            writer.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not write string to log file", e);
        }
    }

    /**
     * A directory is deleted only if it is already empty when listed; non-empty ones are searched,
     * and regular files are left alone.
     */
    void deleteEmptyRecursive(File file) throws RuntimeException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null) {
                if(files.length == 0) {
                    Log.d(LOG_TAG, "removing empty log dir " + file.getName());
                    file.delete();
                } else {
                    for(File f : files) {
                        deleteEmptyRecursive(f);
                    }
                }
            }
        }
    }

    @Override
    public void log_data(byte[] data, String level, String component, String tag, String message) {
        maybe_create_log_files();

        // Without a data file the whole call is skipped, including the CSV row.
        if(this.dataFile == null || !this.dataFile.exists() ) {
            Log.w(LOG_TAG, "Failed data write as dataFile does not exist");
            return;
        }
        String time = getTimeNowHex();
        // Commas become semicolons so the message cannot add columns to the CSV row logged next.
        String stamp_message = time+"_"+message.replaceAll(",", ";");
        // Each payload also gets a CSV row, which links it to its data entry through the hex
        // stamp.
        log_string(level, component, tag, time+stamp_message);

        FileWriter writer;
        try {
            writer = new FileWriter(this.dataFile, true);
            writer.write("message:{"+stamp_message+"}\n");
            // NO_WRAP keeps the payload on one line, so each entry is exactly one message line
            // followed by one block line.
            writer.write("block:{"+ Base64.encodeToString(data, Base64.NO_WRAP)+"}\n");
            writer.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not write to data log file", e);
        }
    }

    @Override
    public void log_string(String level, String component, String tag, String message) {
        // Only tag and message are escaped to keep seven columns; level and component are written
        // as given, and a null tag or message throws here.
        tag = tag.replaceAll(",", ";");
        message = message.replaceAll(",", ";");
        writeStringToLog(getDateAndTimeString()+","+level+","+component+","+tag+","+message+","+device_model+","+android_id);
    }

    public void removeLogsRecursive(File file) throws RuntimeException {
        if (file.exists()) {
            File[] files = file.listFiles();
            if(files != null) {
                for (File f : files) {
                    if(f.isDirectory()) {
                        removeLogsRecursive(f);
                    } else {
                        // Only .dat and .csv files are judged; other files are kept. Example: a
                        // file 7 days old gives toDays 7 > 5 and is deleted, while one 5.9 days
                        // old truncates to 5 and stays.
                        if(f.getName().endsWith(".dat") || f.getName().endsWith(".csv") ) {
                            Date lastModDate = new Date(f.lastModified());
                            long diff = getTimeNow() - lastModDate.getTime();

                            if ((TimeUnit.MILLISECONDS.toDays(diff) > day_log_limit) || (f.length() > max_log_size_bytes)) {
                                Log.d(LOG_TAG, "removing log file " + f.getName());
                                f.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void send(String label, String category, String action) {
        // Events become CSV rows with level ANALYTICS, the label in the component column, the
        // category as tag and the action as message.
        log_string("ANALYTICS", label, category, action);
    }

    @Override
    public void provide_credentials(String server_id, String ip) {
    }

    @Override
    public void set_log_label(String label) {
        this.log_label = label;
        // Calling updateLogDir right away makes the new label apply to the folder and the next
        // files at once.
        updateLogDir();
    }

    @Override
    public void split_log() {
        // Keeps the label but starts new files with a new hex stamp, in a new date folder if the
        // day has changed.
        updateLogDir();
    }

}

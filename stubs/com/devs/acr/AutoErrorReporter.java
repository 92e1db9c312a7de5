// Stand-in for the AutoErrorReporter crash-report library (library not available here):
// a plain stand-in that saves each crash's stack trace to a file in the app's files folder and,
// on the next start, offers the saved report by email and removes the file.
package com.devs.acr;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class AutoErrorReporter {
    private static final String TAG = "AutoErrorReporter";
    private static final String REPORT_FILE = "crash_report.txt";

    private final Application application;
    private String[] emailAddresses = new String[0];
    private String emailSubject = "Crash report";

    private AutoErrorReporter(Application application) {
        this.application = application;
    }

    public static AutoErrorReporter get(Application application) {
        return new AutoErrorReporter(application);
    }

    public AutoErrorReporter setEmailAddresses(String... addresses) {
        emailAddresses = addresses;
        return this;
    }

    public AutoErrorReporter setEmailSubject(String subject) {
        emailSubject = subject;
        return this;
    }

    public void start() {
        final File report = new File(application.getFilesDir(), REPORT_FILE);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                saveReport(report, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
        if (report.exists()) {
            sendReport(report);
        }
    }

    private void saveReport(File report, Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(trace.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Could not save crash report", e);
        }
    }

    private void sendReport(File report) {
        String text;
        try (FileInputStream in = new FileInputStream(report)) {
            byte[] bytes = new byte[(int) report.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            text = new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "Could not read crash report", e);
            return;
        }
        report.delete();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("message/rfc822");
        send.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        send.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, "Send crash report");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app to send the crash report", e);
        }
    }
}

/*
 * Checks DumpHandler.uploadDumpFile end to end under Robolectric. Each test sets the active
 * network through the ConnectivityManager shadow, writes files into a temporary dumps folder and
 * uploads them. It then checks what a local CrashReportServer stored in the received folder, the
 * requests it logged and the files left behind. launch() must run first: it creates both folders,
 * starts the server and builds the legend activity whose ConnectivityManager network() changes.
 * stopServer() closes the server after each test, and upload() blocks until the upload thread has
 * ended so the assertions see its result.
 */
package com.weldabex.legend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import crashreport.CrashReportServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DumpHandlerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Source folder the dumps are written into; uploaded dumps are expected to vanish from it.
     */
    private File dumps;
    /**
     * The server saves each uploaded body here under its bugfile name, so contents can be compared
     * byte for byte.
     */
    private File received;
    private CrashReportServer server;
    private ConnectivityManager connectivity;

    @Before
    public void launch() throws Exception {
        dumps = temp.newFolder("dumps");
        received = temp.newFolder("received");
        server = new CrashReportServer(received, 80);
        server.start();
        legend game = Robolectric.buildActivity(legend.class).setup().get();
        connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Makes a connected, available network of the given ConnectivityManager type the active one;
     * TYPE_WIFI and TYPE_MOBILE select between the two upload rules.
     */
    private void network(int type) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Writes size bytes, each equal to the name's length, and returns the file; for example
     * dump("first.dmp", 300000) gives 300000 bytes of value 9.
     */
    private File dump(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) name.length());
        return Files.write(new File(dumps, name).toPath(), bytes).toFile();
    }

    /** Uploads as the game does and waits for the upload thread to end. */
    private void upload(String folder, String gameParams) throws Exception {
        // Threads alive before the call are remembered so only those the call starts are joined.
        // Only new threads with the default "Thread-N" name are waited for, each for at most 60
        // seconds; a thread that has already ended is not listed.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        DumpHandler.uploadDumpFile(folder, gameParams);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(60000);
            }
        }
    }

    /**
     * On Wi-Fi a 300000-byte file is sent although it exceeds the 204800-byte mobile cap.
     * "seconddmp" counts as a dump without a dot before dmp, while notes.txt is neither sent nor
     * deleted.
     */
    @Test
    public void onWifiEveryDumpIsUploadedAndDeletedAndOtherFilesStay() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Contents are read before the upload because uploaded files are expected to be deleted
        // from the dumps folder.
        byte[] first = Files.readAllBytes(dump("first.dmp", 300000).toPath());
        byte[] second = Files.readAllBytes(dump("seconddmp", 10).toPath());
        File notes = dump("notes.txt", 10);

        upload(dumps.getPath(), "uid=7&ver=1.2");

        assertArrayEquals(first, Files.readAllBytes(new File(received, "first.dmp").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(received, "seconddmp").toPath()));
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(dumps.list()));
        assertTrue(notes.exists());
        // The announcing request carries the file name as bugfile, followed by the game parameters
        // joined with &.
        assertTrue(server.requests.contains("/ty/crash/syslog_android.php?bugfile=first.dmp&uid=7&ver=1.2"));
    }

    /**
     * 200 KB is 204800 bytes: one byte under is sent and deleted, while exactly 204800 stays and
     * never reaches the server.
     */
    @Test
    public void onAMobileNetworkOnlyDumpsUnder200KbAreUploaded() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        File small = dump("small.dmp", 204799);
        File large = dump("large.dmp", 204800);

        upload(dumps.getPath(), "uid=7");

        assertFalse(small.exists());
        assertTrue(large.exists());
        assertEquals(Arrays.asList("small.dmp"), Arrays.asList(received.list()));
    }

    /**
     * Runs three cases in order: no active network, then Wi-Fi with the server stopped, then Wi-Fi
     * with a port-80 listener that does not speak HTTP. In none of them may a dump be deleted.
     */
    @Test
    public void dumpsStayWhenThereIsNoNetworkOrNoWorkingServerAndAMissingFolderSendsNothing() throws Exception {
        File kept = dump("kept.dmp", 10);
        // With no active network, neither the existing folder nor a folder that does not exist may
        // produce any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        upload(dumps.getPath(), "uid=7");
        upload(new File(dumps, "missing").getPath(), "uid=7");
        assertTrue(server.requests.isEmpty());

        network(ConnectivityManager.TYPE_WIFI);
        // Stopping the server frees port 80, which the raw socket below then binds.
        server.stop();
        upload(dumps.getPath(), "uid=7");
        assertTrue(kept.exists());

        File second = dump("second.dmp", 10);
        AtomicInteger tries = new AtomicInteger();
        // Closing this socket at the end of the try block makes accept() throw, which ends the
        // counting thread.
        try (ServerSocket notHttp = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
            // Started before upload() takes its snapshot, so upload() does not join this thread
            // even though its name also starts with Thread-.
            new Thread(() -> {
                while (true) {
                    try (Socket socket = notHttp.accept()) {
                        tries.incrementAndGet();
                        // Answers every connection with a line that is not an HTTP status line, so
                        // each request fails after connecting.
                        socket.getOutputStream().write("not http\r\n\r\n".getBytes());
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            upload(dumps.getPath(), "uid=7");
        }
        // Exactly two connections are expected, one for each of kept.dmp and second.dmp, with no
        // further request after the unreadable answer. AtomicInteger makes the count written on
        // the accept thread visible here.
        assertEquals(2, tries.get());
        assertTrue(kept.exists() && second.exists());
    }
}

package app;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the game once per test JVM, headless in MicroEmulator, and drives it as the host does.
 * It stands between the game and the emulator to record platform requests and the MIDlet's end
 * (keeping the MIDlet running for the next test), and answers the game's HTTP requests from a
 * loopback server set as the JVM's proxy.
 */
public final class Host implements MicroEmulator {
    public static StartMidlet midlet;
    public static MainMenuCanvas menu;
    // URLs handed to platformRequest, and how often the MIDlet asked to end
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static int ended;
    // the loopback server's answer, and the path and query of the last request it got
    public static volatile String reply = "No record";
    public static volatile String lastRequest;
    // while set, every record store fails to open
    public static volatile boolean storesFail;
    private static MicroEmulator emulator;
    private static MIDletContext context;

    public static synchronized void start() throws Exception {
        // Only the first call starts anything. Later tests reuse the running MIDlet, and
        // synchronized keeps two callers from both starting it.
        if (midlet != null) {
            return;
        }
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getRawQuery keeps the query as sent, percent-encoding included, so tests can check
            // the encoding.
            lastRequest = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery();
            byte[] body = reply.getBytes("UTF-8");
            // With an empty reply the length is 0, which makes HttpServer send the body chunked.
            // The body read is still empty.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The proxy is set before the emulator starts, so the MIDlet's HTTP requests go to the
        // loopback server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // 240 x 320 is the size the tests paint into and tap on.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "app.StartMidlet"});
        until(() -> MIDletBridge.getCurrentMIDlet() instanceof StartMidlet);
        midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
        until(() -> midlet.display.getCurrent() instanceof MainMenuCanvas);
        menu = (MainMenuCanvas) midlet.display.getCurrent();
        context = MIDletBridge.getMIDletContext(midlet);
        emulator = MIDletBridge.getMicroEmulator();
        // From here on, Host's methods stand in for the emulator's. Those it does not change are
        // passed on to the saved emulator.
        MIDletBridge.setMicroEmulator(new Host());
    }

    // how often the MIDlet has asked to end; the MIDlet stays registered for the next test
    public static int ended() {
        MIDletBridge.registerMIDletContext(context);
        return ended;
    }

    public static void until(BooleanSupplier condition) {
        // The wait polls every 20 ms and gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static Displayable current() {
        return midlet.display.getCurrent();
    }

    public static Graphics graphics() {
        return Image.createImage(240, 320).getGraphics();
    }

    // runs the action on the host's event thread, where it delivers events and paints, and waits
    public static void onHost(Runnable action) {
        // Whatever the action throws is carried back to the test thread. Errors such as failed
        // assertions are thrown as they are; anything else is wrapped.
        final Throwable[] failure = {null};
        final CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("timed out");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        } else if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    // waits until the display has handled what was asked of it so far
    public static void settle() {
        // An empty action queued with callSerially runs only after the work already asked of the
        // display.
        onHost(() -> { });
    }

    static void toMenu() {
        menu.showMenu();
        // isShown is checked as well, since getCurrent can change before the screen is actually on
        // display.
        until(() -> current() == menu && menu.isShown());
        settle();
    }

    // a tap on a row of the menu's list: the list marks the row under the pointer when it paints
    static void tapMenu(int y) {
        onHost(() -> {
            menu.pointerPressed(120, y);
            menu.paint(graphics());
            menu.pointerReleased(120, y);
        });
    }

    static int menuRow(int i) {
        // Rows are 31 pixels apart: menuRow(1) is 81 and listRow(1) is 143.
        return 50 + 31 * i;
    }

    // rows of the three- and four-entry lists (ball sets, pause menu, score tables)
    static int listRow(int i) {
        return 112 + 31 * i;
    }

    // Play, then a ball set (0: three, 1: four, 2: random); the game's timer is stopped
    static GameCanvas play(int ballSet) {
        toMenu();
        tapMenu(menuRow(0));
        tapMenu(listRow(ballSet));
        until(() -> current() instanceof GameCanvas && current().isShown());
        settle();
        GameCanvas game = (GameCanvas) current();
        // With the timer stopped, the game moves only when a test calls step.
        onHost(game::stopTimer);
        return game;
    }

    // a ball of the given type centred in its cell of the board, as the game places them
    static Ball ball(GameCanvas game, int type, int row, int col) {
        // Column 4, row 9 gives (91, 191).
        return new Ball(game, type, 11 + 20 * col, 11 + 20 * row, false);
    }

    // empties the board and gives the game the falling piece, free to move as a new round leaves it
    static void setBoard(GameCanvas game, Ball... piece) {
        onHost(() -> {
            for (int row = 0; row < 10; row++) {
                java.util.Arrays.fill(game.board[row], null);
            }
            set(game, "pieces", piece);
            set(game, "pieceSize", piece.length);
            // Four flags per side cover a four-ball piece. Setting them all true keeps flags left
            // by an earlier piece from refusing moves.
            for (int i = 0; i < 4; i++) {
                set(game, "leftFree" + i, true);
                set(game, "rightFree" + i, true);
            }
        });
    }

    // one run of the game's timer task
    static void step(GameCanvas game) {
        // This runs the frame task once, synchronously, on the event thread.
        onHost(() -> new FrameTask(game).run());
    }

    static void tap(GameCanvas game, int x, int y) {
        onHost(() -> {
            game.pointerPressed(x, y);
            game.pointerReleased(x, y);
        });
    }

    // a player that counts its starts, in place of the game's crack sound
    static int[] countSoundStarts(GameCanvas game) {
        // An array is used so the handler can count and the test can read the count afterwards.
        final int[] starts = {0};
        set(game.soundPlayer, "player", java.lang.reflect.Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[] {javax.microedition.media.Player.class}, (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        starts[0]++;
                    }
                    // Every call other than start is ignored.
                    return null;
                }));
        return starts;
    }

    public static Object get(Object owner, String name) {
        try {
            // Only fields declared on the object's own class are found, not those of its
            // superclasses.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public RecordStoreManager getRecordStoreManager() {
        // Every method of this manager throws, so opening any record store fails.
        if (storesFail) {
            return (RecordStoreManager) java.lang.reflect.Proxy.newProxyInstance(Host.class.getClassLoader(),
                    new Class<?>[] {RecordStoreManager.class}, (proxy, method, args) -> {
                        throw new javax.microedition.rms.RecordStoreException("no store");
                    });
        }
        return emulator.getRecordStoreManager();
    }

    public Launcher getLauncher() {
        return emulator.getLauncher();
    }

    public String getAppProperty(String key) {
        return emulator.getAppProperty(key);
    }

    public InputStream getResourceAsStream(String name) {
        return emulator.getResourceAsStream(name);
    }

    public void notifyDestroyed(MIDletContext midletContext) {
        // The request to end is only counted, so the MIDlet keeps running for the next test.
        ended++;
    }

    public void destroyMIDletContext(MIDletContext midletContext) {
    }

    public int checkPermission(String permission) {
        return emulator.checkPermission(permission);
    }

    public boolean platformRequest(String url) {
        requests.add(url);
        // false tells the MIDlet it need not exit for the request to be carried out.
        return false;
    }
}

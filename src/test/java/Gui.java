import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the one main frame of the test run as a user would: its buttons, dialogs and screens. */
final class Gui {
    /**
     * One frame is shared by all test classes in the run; start() replaces it.
     */
    private static JazzDiscographyFrame frame;

    static synchronized JazzDiscographyFrame frame() {
        return frame == null ? start() : frame;
    }

    /** Start the program afresh, as JazzLauncher none does, in place of the frame before. */
    static synchronized JazzDiscographyFrame start() {
        // The old frame is disposed on the event thread before the new one is built.
        if (frame != null) run(frame::dispose);
        run(() -> {
            frame = new JazzDiscographyFrame(new String[] { "none" });
            frame.setSize(800, 500);   // smaller than the sample's screens, so that they scroll
            frame.validate();
        });
        return frame;
    }

    static void run(Runnable r) {
        try {
            // invokeAndWait throws if called on the event thread, so the task runs directly there.
            if (SwingUtilities.isEventDispatchThread()) r.run();
            else SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // Wraps InterruptedException and InvocationTargetException, which carries what the
            // task threw.
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        // Walks up the superclasses, so private fields a screen inherits are found; the most
        // derived class wins on a shared name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T)f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        throw new IllegalArgumentException(name);
    }

    static void set(Object owner, String name, Object value) {
        try {
            // Unlike get, only the owner's own class is searched, not its superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Press one of the frame's buttons, named by its field, without waiting for a dialog it opens. */
    static void click(String button) {
        AbstractButton b = get(frame(), button);
        // invokeLater, so a modal dialog the button opens does not block the test thread; dialog()
        // then waits for it.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Press a button and wait until what it starts has run. */
    static void press(AbstractButton b) {
        run(b::doClick);
        idle();
    }

    static void idle() {
        // An empty task run with invokeAndWait returns only after every event queued before it has
        // run.
        run(() -> { });
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 50 ms for at most 10 seconds, then lets whatever the change queued run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    static JDialog dialog(String title) {
        return showing("dialog " + title, d -> title.equals(d.getTitle()));
    }

    static JDialog showing(String what, Predicate<JDialog> test) {
        JDialog[] found = new JDialog[1];
        waitFor(what, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && test.test((JDialog)w)) found[0] = (JDialog)w;
            return found[0] != null;
        });
        return found[0];
    }

    /** Fill a search dialog's text fields in order, then press its button. */
    static void fill(String title, String button, String... texts) {
        JDialog d = dialog(title);
        List<JTextField> fields = all(d, JTextField.class);
        run(() -> {
            // Texts go to the fields in component order; more texts than fields throws, fewer
            // leave the rest as they are.
            for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        });
        press(button(d, button));
    }

    /** The text of the message box that is showing; its OK button is pressed. */
    static String message() {
        // A message box is told apart from other dialogs by the JOptionPane it holds.
        JDialog d = showing("a message", w -> !all(w, JOptionPane.class).isEmpty());
        String text = String.valueOf(all(d, JOptionPane.class).get(0).getMessage());
        press(button(d, "OK"));
        return text;
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new IllegalArgumentException(text);
    }

    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // Depth first: a matching container comes before its own children, so button() returns
            // the first match in that order.
            if (child instanceof Container) found.addAll(all((Container)child, type));
        }
        return found;
    }

    /** Start one of the frame's actions, named by its field, as its tool bar button does. */
    static void act(String action) {
        javax.swing.Action a = get(frame(), action);
        SwingUtilities.invokeLater(() -> a.actionPerformed(new java.awt.event.ActionEvent(frame(), 0, null)));
    }

    /** Press a key on a component, as the keyboard does. */
    static void key(Component c, int code) {
        key(c, code, 0);
    }

    static void key(Component c, int code, int modifiers) {
        // Only KEY_PRESSED is sent, with no typed or released event.
        run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
        idle();
    }

    /**
     * Scroll one part of a session (0 its label, 1 its musicians, 3 its tunes) into view in the
     * session area of a detail screen, and let it lay out and paint.
     */
    static Component showSession(JScrollPane area, SearchScreen model, int session, int part) {
        // Back to the top first, so paging to the session starts from a known scroll position.
        run(() -> area.getViewport().setViewPosition(new Point(0, 0)));
        run(() -> screen().setPage(session));
        for (int i = 0; i < 3; i++) {   // let the scrolled view lay out and paint, and settle
            idle();
            run(() -> area.paintImmediately(new java.awt.Rectangle(area.getSize())));
        }
        // The part is taken from the session model, not from the screen.
        return model.getSession(session).getComponent(part);
    }

    /** Click a point of a part of a session shown in the session area, as the mouse does. */
    static void clickAt(JScrollPane area, Component c, Point at) {
        Point view = area.getViewport().getViewPosition();
        // y goes from the part's coordinates to the scroll pane's: a part at 600, a view at 500
        // and at.y 5 give 105. x is passed through unchanged.
        MouseEvent e = new MouseEvent(area, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
            at.x, c.getY() + at.y - view.y, 1, false);
        SwingUtilities.invokeLater(() -> area.dispatchEvent(e));
        idle();
    }

    static int musicianId(String last, String first) {
        Musician m = new Musician();
        m.lastName = last;
        m.firstName = first;
        boolean found = read(() -> {
            try {
                // Mode 3 also succeeds on the next name, so an absent musician yields the
                // following musician's id.
                return Theme.musicianFile.openIndex("Name").findKeyWithMode(m, 3);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        if (!found) throw new AssertionError(last);
        return m.musicianId;
    }

    /** A value read on the event thread, as the program reads its tables while the screens paint. */
    @SuppressWarnings("unchecked")
    static <T> T read(java.util.function.Supplier<T> supplier) {
        // An array, since the lambda cannot assign a local.
        Object[] value = new Object[1];
        run(() -> value[0] = supplier.get());
        return (T)value[0];
    }

    /** A row of a list, read on the event thread as the list's painting reads it. */
    @SuppressWarnings("unchecked")
    static <T> T row(javax.swing.JList list, int i) {
        return (T)read(() -> list.getModel().getElementAt(i));
    }

    static SearchController screen() {
        return get(frame(), "currentScreen");
    }
}

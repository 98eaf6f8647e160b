// Stand-in for the game: host-side record of what one rendered frame showed.
package standin.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Text (tooltip lines marked) and item icons drawn during one frame, at their GUI positions. */
public final class Frame {
    private static Frame current = new Frame();

    public record Text(String text, int x, int y, int color, boolean tooltip) {
    }

    public record Item(String name, int count, int x, int y) {
    }

    private record Line(int y, int x, String text) {
    }

    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public static Frame current() {
        return current;
    }

    static void begin() {
        current = new Frame();
    }

    public void addText(String text, int x, int y, int color, boolean tooltip) {
        texts.add(new Text(text, x, y, color, tooltip));
    }

    public void addItem(String name, int count, int x, int y) {
        items.add(new Item(name, count, x, y));
    }

    public List<Text> texts() {
        return List.copyOf(texts);
    }

    public List<Item> items() {
        return List.copyOf(items);
    }

    /** One line per text or item, top to bottom then left to right: {@code x,y [tooltip|item] text}. */
    public String print() {
        List<Line> lines = new ArrayList<>();
        for (Text t : texts) {
            if (!t.text().isEmpty()) lines.add(new Line(t.y(), t.x(), (t.tooltip() ? "[tooltip] " : "") + t.text()));
        }
        for (Item i : items) lines.add(new Line(i.y(), i.x(), "[item] " + i.name() + " x" + i.count()));
        lines.sort(Comparator.comparingInt(Line::y).thenComparingInt(Line::x));
        return String.join(System.lineSeparator(), lines.stream().map(l -> String.format("%4d,%4d %s", l.x(), l.y(), l.text())).toList());
    }
}

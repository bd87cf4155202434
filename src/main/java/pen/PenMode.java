/*
 * Maps each pen tool to a fixed integer from 1 to 6, which getMode returns for code that works
 * with numbers.
 */
package pen;

/**
 * The canvas pen modes, each carrying the mode number that PainterThread.draw switches on.
 */
public enum PenMode {
    PENCIL(1),
    PARALLEL_PEN(2),
    PEN_PEN(3),
    FINE_PEN(4),
    ERASER(5),
    DUAL_PEN(6);

    private final int mode;

    PenMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}

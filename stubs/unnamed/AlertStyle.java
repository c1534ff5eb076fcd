package unnamed;

// Stands in for the fancy alert dialog library's animation styles.
public enum AlertStyle {
    POP, SIDE, SLIDE
}

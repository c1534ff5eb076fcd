package unnamed;

// Stands in for the fancy alert dialog library's icon visibility.
public enum AlertIconDefaults {
    SHOW_ICON
}

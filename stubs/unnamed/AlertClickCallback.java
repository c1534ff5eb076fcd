package unnamed;

// Stands in for the fancy alert dialog library's button callback.
public interface AlertClickCallback {
    void onClick();
}

// Stands in for the media engine's debug event logger (not served): logs nothing.
package unnamed;

public class EventLogger {
}

/*
 * Shared base whose queue field the export uses for record ids.
 */
package app.transfer2;

public abstract class RequestQueueBase {
    public Object queue;

    public RequestQueueBase() {}
}

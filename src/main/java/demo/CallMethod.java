/*
 * Mode flag the client classes pass to httpPost: SYNC or ASYNC.
 */
package demo;

public enum CallMethod {
    SYNC,
    ASYNC
}

package it.ap.event;

/**
 * Thrown when the world searched has changed, which aborts the search.
 */
public class EventException extends Exception {
}

/*
 * Unchecked exception with a fixed message for an empty media list.
 */
package com.calnevia.live.exceptions

class EmptyMediaListException :
    RuntimeException("Empty list of media. Ensure, that you call the addMedia method first.")

/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.android.ygd.fastmemory.event;

public class UpdateCompleteEvent {
}

package com.bririvan.sdk.misc;

/**
 * The common-preference writer's name for PrefEditorUtils; apply is inherited.
 */
public class PrefEditorHelper extends PrefEditorUtils {
}

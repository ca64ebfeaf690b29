/*
 * Three constants naming an add, a remove, or no change.
 */
package com.eldadex.pupilpath.ui.mail;

enum Action {
    ADD,
    REMOVE,
    NONE }

/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralreno.ymgame.model;

public class Placeholder {}

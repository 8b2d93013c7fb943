package com.sk89q.worldedit;

/** Stand-in for WorldEdit's IncompleteRegionException: a selection without both corners. */
public class IncompleteRegionException extends Exception {

	private static final long serialVersionUID = 1L;
}

package com.tx.plusbr.models;

/**
 * One cast or crew entry of the details screen. No member of it is read yet.
 */
public class CastCrew {
}

package com.tx.plusbr.network.model;

/**
 * Gson model of the report response.
 */
public class ReportModel extends ResponseBodyDefault {
}

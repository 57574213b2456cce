package com.quarolio.driverpartner.model;

/**
 * A course of a course box (GetListByCourse).
 */
public class CourseInfo {
}

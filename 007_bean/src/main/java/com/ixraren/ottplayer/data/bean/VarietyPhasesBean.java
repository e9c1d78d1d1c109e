/*
 * Plain holder with public fields: a string list, a map of string lists, and a map of integers.
 */
package com.ixraren.ottplayer.data.bean;

import java.util.List;
import java.util.Map;

public class VarietyPhasesBean {
    public List<String> years;
    public Map<String, List<String>> years_months;
    public Map<String, Integer> programIndex;
}

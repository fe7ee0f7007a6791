/*
 * Holds one ingredient of a recipe block, filled either by Gson from JSON keys or from the
 * database by BlockIngredientsDao. The unit forms arrive either as a JSON list or as one
 * ';'-joined string, and getIngredientUnits reads whichever is present. getIngredientUnit then
 * picks one form to match the current amount. setPortions rescales that amount in place, so the
 * unit chosen afterwards follows the new value.
 */
package com.solrania.gson.model;

import com.solrania.android.Constant;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;
import java.util.List;

public class BlockIngredients {

    private Long id;

    @SerializedName("IngredientName")
    String ingredientName;

    @SerializedName("IngredientValue")
    String ingredientValue;

    @SerializedName("IngredientUnit")
    String ingredientUnit;

    @SerializedName("IngredientComment")
    String ingredientComment;

    /**
     * Filled only by Gson; setIngredientsUnit does not touch it, and it wins over
     * ingredientUnitsString when both are set.
     */
    @SerializedName("IngredientUnits")
    private List<String> ingredientsUnit;

    /**
     * Stored form of the unit list, e.g. 'g;gs;', read back by splitting on ';'.
     */
    private String ingredientUnitsString;
    /**
     * Key of the owning block, matched by BlockIngredientsDao.getAllById.
     */
    private String parentId;

    public BlockIngredients() {
    }

    public BlockIngredients(Long id) {
        this.id = id;
    }

  public BlockIngredients(Long id, String ingredientName, String ingredientValue, String ingredientUnit, String ingredientComment, String ingredientUnitStrings, String parentId) {
        this.id = id;
        this.ingredientName = ingredientName;
        this.ingredientValue = ingredientValue;
      this.ingredientUnit = ingredientUnit;
        this.ingredientComment = ingredientComment;
        this.ingredientUnitsString = ingredientUnitStrings;
        this.parentId = parentId;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIngredientName() {
        return ingredientName;
    }

    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    public String getIngredientValue() {
        return ingredientValue;
    }

    public void setIngredientValue(String ingredientValue) {
        this.ingredientValue = ingredientValue;
    }


    /**
     * Multiplies the amount by newFactor and stores the result as decimal text. A null or
     * non-numeric value makes the parse throw, and the empty catches leave ingredientValue
     * unchanged.
     */
    public void setPortions(double newFactor) {
        try {
            BigDecimal newDouble = BigDecimal.valueOf((Double.parseDouble(ingredientValue) * newFactor));
            // Binary rounding noise (3 to 11 and back to 3 portions gives 249.99999999999997) is
            // dropped when the value is that close to a short decimal.
            BigDecimal clean = newDouble.round(new MathContext(14)).stripTrailingZeros();
            // The rounded value is kept only if it fits in 10 significant digits. Otherwise the
            // unrounded value is kept: with value '1' and factor 1/3, the product
            // 0.3333333333333333 rounds to 0.33333333333333, which has 14 digits, so the full
            // value is stored.
            newDouble = clean.precision() <= 10 ? clean : newDouble;
            // toPlainString avoids the exponent form that stripTrailingZeros gives: '250' times 2
            // is 500.0, which strips to 5E+2 and is stored as '500'.
            ingredientValue = String.valueOf(newDouble.stripTrailingZeros().toPlainString());
        } catch (NumberFormatException e) {
        } catch (Exception e) {

        }
    }

    // Picks the grammatical unit form matching the amount (singular/plural, or the
    // non-English plural forms for 2-4, 5+ and fractional values).
    public String getIngredientUnit() {
        List<String> ingredientsUnitList = getIngredientUnits();
        // With one form or none, or no amount to match, the stored ingredientUnit is returned as is.
        if(ingredientsUnitList != null &&  ingredientsUnitList.size() > 1 && ingredientValue != null) {
            // English uses two forms: index 0 for exactly '1' or any value with '.' or ',', and
            // index 1 otherwise, e.g. '3' gives index 1 and '0.5' gives index 0.
            if(Constant.ENGLISH) {
                if(ingredientValue.equals("1")) {
                    return ingredientsUnitList.get(0);
                }
                else if (ingredientValue.contains(".") || ingredientValue.contains(",")) {
                    return ingredientsUnitList.get(0);
                }
                else {
                    return ingredientsUnitList.get(1);
                }
            }else if(ingredientsUnitList.size() > 3) {
                if(ingredientValue.contains(".") || ingredientValue.contains(",")) {
                    return ingredientsUnitList.get(3);
                }
                else if(ingredientValue.equals("1")) {
                    return ingredientsUnitList.get(0);
                }
                else if(((ingredientValue.length() > 1 && ingredientValue.charAt(ingredientValue.length()-2) != '1') || ingredientValue.length() < 2)
                        && (String.valueOf(ingredientValue.charAt(ingredientValue.length()-1)).equals("2")
                        || String.valueOf(ingredientValue.charAt(ingredientValue.length()-1)).equals("3")
                        || String.valueOf(ingredientValue.charAt(ingredientValue.length()-1)).equals("4"))) {
                    return ingredientsUnitList.get(1);
                }
                else {
                    return ingredientsUnitList.get(2);
                }
            }
            return ingredientUnit;
        }
        return ingredientUnit;
    }

    public void setIngredientUnit(String ingredientUnit) {
        this.ingredientUnit = ingredientUnit;
    }

    public String getIngredientComment() {
        return ingredientComment;
    }

    public void setIngredientComment(String ingredientComment) {
        this.ingredientComment = ingredientComment;
    }

    public String getIngredientUnitsString() {
        return ingredientUnitsString;
    }

    public void setIngredientUnitsString(String ingredientUnitsString) {
        this.ingredientUnitsString = ingredientUnitsString;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getIngredientUnits() {
        // Returns the Gson list when present, otherwise splits the stored string. String.split
        // drops trailing empty entries, so 'g;gs;' yields two forms. The result is null when
        // neither source is set.
        List<String> units = null;
        if(ingredientsUnit != null) {
            return ingredientsUnit;
        }
        else if (ingredientUnitsString != null) {
            String[] tab =  ingredientUnitsString.split(";");
            units = Arrays.asList(tab);
        }
        return units;
    }

    /**
     * stringsList must be non-null. Each form gets a trailing ';', so [g, gs] becomes 'g;gs;', and
     * an empty list gives ''.
     */
    public void setIngredientsUnit(List<String> stringsList) {
        String value = "";
        for(String s : stringsList) {
            value += s + ";";
        }
        ingredientUnitsString = value;
    }

}

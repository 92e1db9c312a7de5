package ir.lormeto.photohide.theme;

/**
 * Colors are kept as hex strings because callers pass them to Color.parseColor, so any value set
 * here must be a string that method accepts.
 */
public class ColorTheme {

    public String primaryColor = "#1abc9c";
    public String primaryDarkColor = "#159d82";
    public String accentColor = "#FFC107";

    /**
     * Used for seting the primary color.
     */
    public void setPrimaryColor(String color){
        primaryColor = color;
    }

    /**
     * Returns the primary color.
     */
    public String getPrimaryColor(){
        return primaryColor;
    }

    /**
     * Changes the dark version of the primary color.
     */
    public void setPrimaryDarkColor(String color){
        primaryDarkColor = color;
    }

    /**
     * Returns the primary dark color.
     */
    public String getPrimaryDarkColor(){
        return primaryDarkColor;
    }
    /**
     * Sets the accent color of the apk.
     */
    public void setAccentColor(String color) {
        accentColor = color;
    }

    /**
     * Gets the accent color of the apk.
     */
    public String getAccentColor() {
        return accentColor;
    }
    /**
     * Returns the green color theme with default accent(#FFC107) .
     */
    public ColorTheme greenTheme(){
        // The preset methods differ only in their primary and dark colors, and every preset sets
        // the same accent, #FFC107.
        ColorTheme colorTheme = new ColorTheme();
        colorTheme.setPrimaryColor("#4fb054");
        colorTheme.setPrimaryDarkColor("#3f8d43");
        colorTheme.setAccentColor("#FFC107");
        return colorTheme;
    }

    /**
     * Returns the purple color theme and sets the accent color as "#FFC107".
     */
    public ColorTheme purpleTheme(){
        ColorTheme colorTheme = new ColorTheme();
        colorTheme.setPrimaryColor("#9b59b6");
        colorTheme.setPrimaryDarkColor("#8646a0");
        colorTheme.setAccentColor("#FFC107");
        return colorTheme;
    }

    /**
     * Returns the blue theme with default accent color as #FFC107.
     */
    public ColorTheme blueTheme(){
        ColorTheme colorTheme = new ColorTheme();
        colorTheme.setPrimaryColor("#3498db");
        colorTheme.setPrimaryDarkColor("#2283c3");
        colorTheme.setAccentColor("#FFC107");
        return colorTheme;
    }

    /**
     * Returns the midnight color theme with default accent as #FFC107.
     */
    public ColorTheme midnightTheme(){
        ColorTheme colorTheme = new ColorTheme();
        colorTheme.setPrimaryColor("#34495e");
        colorTheme.setPrimaryDarkColor("#2d4052");
        colorTheme.setAccentColor("#FFC107");
        return colorTheme;
    }

    /**
     * Returns teal theme with default yellow accent color.
     */
    public ColorTheme tealTheme() {
        ColorTheme colorTheme = new ColorTheme();
        colorTheme.setPrimaryColor("#009688");
        colorTheme.setPrimaryDarkColor("#00796B");
        colorTheme.setAccentColor("#FFC107");
        return colorTheme;
    }

    /**
     * Returns orange theme with default accent color.
     */
    public ColorTheme orangeTheme(){
        ColorTheme colorTheme = new ColorTheme();
        colorTheme.setPrimaryColor("#FF7043");
        colorTheme.setPrimaryDarkColor("#ff4f1a");
        colorTheme.setAccentColor("#FFC107");
        return colorTheme;
    }
}

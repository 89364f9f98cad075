package beldetia.util;

import beldetia.common.util.ColorParser;
import beldetia.common.util.ColorPrinter;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Holds hit display settings. setOptions reads them from an option string and toString writes them
 * back. Only settings that differ from a fresh instance are written.
 */
public class HitColoringAndAlignmentOptions implements Cloneable {
    private static final String DISPLAY_LABELS_AND_BOXES_NAME = "displayLabelsAndBoxes"; 
    private static final String QUERY_DISPLAY_NAME = "queryDisplay";
    private static final String HIT_HOMOLOGY_COLOR_NAME = "hitHomologyColor";
    private static final String NON_HIT_COLOR3D_NAME = "nonHitColor3D";
    private static final String NON_HIT_COLOR_NAME = "nonHitColor";
    private static final String HIT_COLOR_NAME = "hitColor";
    private static final String SIMILARITY_NAME = "similarity";
    private static final String ENUMERATE_MARKUSH_NAME = "enumerateMarkush";
    private static final String MARKUSH_DISPLAY_MODE_NAME = "markushDisplayMode";
    private static final String REMOVE_UNUSED_DEF_NAME = "removeUnusedDef";
    private static final String COLORING_NAME = "coloring"; //alias for hitColoring
    private static final String HIT_COLORING_NAME = "hitColoring";
    private static final String ALIGNMENT_MODE_NAME = "alignmentMode";
    private static final String ALIGN_NAME = "align";
    
    public static final int ALIGNMENT_OFF = 0;
    public static final int ALIGNMENT_ROTATE = 1;
    public static final int ALIGNMENT_PARTIAL_CLEAN = 2;
    
    /**
     * original markush will be used in alignment and display
     */
    public static final int ORIGINAL_MARKUSH = 0;
    
    /**
     * use the substituted structures for display
     */
    public static final int MARKUSH_REDUCTION = 1;
    
    /**
     * use the substituted structures for display + use Homology Group for target
     */
    public static final int MARKUSH_REDUCTION_HGEXPANSION = 2;
    
    /**
     * Enables hit coloring, non hit sections of the molecule are colored differently as the hits.
     */
    @Deprecated
    public boolean coloring = false;
        
    
     /**
     * 
     * Original markush is shown in query
     * Substitutions are used in alignment and target display
     *
     */
    @Deprecated
    public boolean enumerateMarkush = false;
    
    /**
     * @return the enumerateMarkush
     */
    public boolean getEnumerateMarkush() {
        return enumerateMarkush;
    }


    /**
     * @param enumerateMarkush the enumerateMarkush to set
     */
    public void setEnumerateMarkush(boolean enumerateMarkush) {
        this.enumerateMarkush = enumerateMarkush;
    }


    /**
     * This Field sets possible Markush Reductions.
     * See constants MARKUSH_REDUCTION and MARKUSH_REDUCTION_HGEXPANSION
     */
    @Deprecated
    public int markushDisplayMode = ORIGINAL_MARKUSH;
        
    /**
     * Mode of alignment.<br>
     */
    @Deprecated
    public int alignmentMode = ALIGNMENT_OFF;
    
    
    /**
     * Color for the hit sections of the molecules.
     */
    @Deprecated
    public Color hitColor = Color.blue;
    
    /**
     * Color for the sections of the molecules matching homology group's.
     */
    @Deprecated
    public Color hitHomologyColor = Color.green;
    
    
    /**
     * Color for the non hit sections of the molecule.
     */
    @Deprecated
    public Color nonHitColor = Color.black;
    
    /**
     * Color for the non hit sections of the molecule in 3D representation.
     */
    @Deprecated
    public Color nonHitColor3D = Color.gray;
    
    /**
     * Similarity score is not displayed.
     */
    public static final int  SIMILARITY_OFF = 1;
    
    /**
     * Score is displayed: lower is better
     */
    public static final int  DISSIMILARITY = 2;
    
    /**
     * Similarity is displayed: higher is better
     */
    public static final int  SIMILARITY = 3;
    
    /**
     * Defines, what the hit score shows, possible values: DISSIMILARITY, SIMILARITY and SIMILARITY_OFF
     */
    @Deprecated
    public int similarityScoreDisplay = SIMILARITY;
    

    /**
     * Flag for query cx checking
     */
    private boolean queryDisplay = false;
    
    /**
     * Flag for the reduction of the markush definition to the ones used in the SGroups.
     */
    private boolean removeUnusedDefinitions = true;
        
    public static final String QUERY_LABEL = "Query";
    public static final String TARGET_LABEL = "Target";
    public static final String SIMILARITY_LABEL = "Score";
    
    /**
     * Flag for displaying the labels and styling boxes. 
     */
    private boolean displayLabelsAndBoxes = false;
    
    /**
     * Return flag for query cx display 
     */
    public boolean isQueryDisplay() {
        return queryDisplay;
    }

    /**
     * Set flag for query cx display
     */
    public void setQueryDisplay(boolean queryCxDisplay) {
        this.queryDisplay = queryCxDisplay;
    }

    /**
     * Return the flag to remove the definitons not used in the SGroups
     */
    public boolean isRemoveUnusedDefitions() {
        return removeUnusedDefinitions;
    }

    /**
     * @param removeUnusedDefinitions flag to remove the definitons not used in the SGroups
     */
    public void setRemoveUnusedDefinitions(boolean removeUnusedDefinitions) {
        this.removeUnusedDefinitions = removeUnusedDefinitions;
    }

    /**Getter method for displayLabelsAndBoxes
     * @return boolean
     */
    public boolean isDisplayLabelsAndBoxes() {
        return displayLabelsAndBoxes;
    }
    
    /**
     *  Setter method for hitHomologyColor
     */
    public void setHitHomologyColor(Color hitHomologyColor) {
        this.hitHomologyColor = hitHomologyColor;
    }

    /**
     *  Getter method for hitHomologyColor
     *  @return Color
     */
    public Color getHitHomologyColor() {
        return hitHomologyColor;
    }

    /**
     *  Setter method for displayLabelsAndBoxes
     *  @param displayLabelsAndBoxes
     */
    public void setDisplayLabelsAndBoxes(boolean displayLabelsAndBoxes) {
        this.displayLabelsAndBoxes = displayLabelsAndBoxes;
    }

    //Clients need to know the valid cmd line keywords, so list is available via public method.
    public static boolean isAcceptedOptionName(String optionName){
    	// Matching ignores case and works by prefix. A keyword followed by its value, such as
    	// "align:r", is accepted, and so is any text that only starts with a keyword.
    	optionName = optionName.toLowerCase();
    	String[] optionNames = new String[]{
    			ALIGN_NAME, 
	    		ALIGNMENT_MODE_NAME, 
	    		HIT_COLORING_NAME, 
	    		COLORING_NAME, 
	    		REMOVE_UNUSED_DEF_NAME, 
	    		MARKUSH_DISPLAY_MODE_NAME,
	    		ENUMERATE_MARKUSH_NAME, 
	    		SIMILARITY_NAME, 
	    		HIT_COLOR_NAME, 
	    		NON_HIT_COLOR_NAME, 
	    		NON_HIT_COLOR3D_NAME, 
	    		HIT_HOMOLOGY_COLOR_NAME,
	    		QUERY_DISPLAY_NAME,
	    		DISPLAY_LABELS_AND_BOXES_NAME};
    	
    	boolean valid = false;
    	
    	for(String validName : optionNames){
    		if(optionName.startsWith(validName.toLowerCase())){
    			valid = true;
    			break;
    		}
    	}
    	return valid;
    }
    
    public static void setOptions(HitColoringAndAlignmentOptions options, String optionString) {
       
        //flag options given without a value default to "y"
        optionString = addOptionalValueString(HIT_COLORING_NAME, ":", "y", optionString);
        optionString = addOptionalValueString(COLORING_NAME, ":", "y", optionString);
        optionString = addOptionalValueString(REMOVE_UNUSED_DEF_NAME, ":", "y", optionString);
        
        CxOptions opts = new CxOptions(optionString);
        // Both keys set the same field, so giving both is rejected rather than letting one of them
        // win silently.
        if (opts.getStringValue(MARKUSH_DISPLAY_MODE_NAME)!=null && opts.getStringValue(ENUMERATE_MARKUSH_NAME)!=null) {
            throw new IllegalArgumentException("Can not set both markushDisplayMode and enumerateMarkush at the same time.");
        }
        
        //set enumerateMarkush option first; markushDisplayMode, when given, overrides it.
        options.setMarkushDisplayMode(opts.getBoolValue(ENUMERATE_MARKUSH_NAME,options.enumerateMarkush)?MARKUSH_REDUCTION:ORIGINAL_MARKUSH);
        
        String markushDisplay = opts.getStringValue(MARKUSH_DISPLAY_MODE_NAME);
        if (markushDisplay != null) {
            // A value other than o, r or rhg is ignored without error and leaves the mode derived
            // above. Alignment and similarity values behave differently: unknown ones throw.
            if (markushDisplay.equalsIgnoreCase("o")) {
                options.setMarkushDisplayMode(ORIGINAL_MARKUSH);
            }
            if (markushDisplay.equalsIgnoreCase("r")) {
                options.setMarkushDisplayMode(MARKUSH_REDUCTION);
            }
            if (markushDisplay.equalsIgnoreCase("rhg")) {
                options.setMarkushDisplayMode(MARKUSH_REDUCTION_HGEXPANSION);
            }
        }
                
        //this two option can be used to specify the same option!
        options.setAlignmentMode(ALIGNMENT_OFF);
        // Alignment is reset to off on every call. When both keys are present, alignmentMode wins
        // over align.
        String al = opts.getStringValue(ALIGNMENT_MODE_NAME);
        if (al == null) {
            al = opts.getStringValue(ALIGN_NAME);
        }
        if (al != null) {
            if (al.equalsIgnoreCase("off") || al.equalsIgnoreCase("o")) {
                //already off
            } else if (al.equalsIgnoreCase("rotate") || al.equalsIgnoreCase("r")) {
                options.setAlignmentMode(ALIGNMENT_ROTATE);
            } else if (al.equalsIgnoreCase("partialClean") || al.equalsIgnoreCase("p")) {
                options.setAlignmentMode(ALIGNMENT_PARTIAL_CLEAN);
            } else {
                throw new IllegalArgumentException("Invalid option for aligmentMode: " 
                        + al);
            }
        }

        // Like alignment, the score display is reset on every call, so an absent key yields
        // SIMILARITY rather than the previous value.
        options.setSimilarityScoreDisplay(SIMILARITY);
        String sim = opts.getStringValue(SIMILARITY_NAME);
        if (sim != null) {
            if (sim.equalsIgnoreCase("off") || sim.equalsIgnoreCase("o")) {
                options.setSimilarityScoreDisplay(SIMILARITY_OFF);
            } else if (sim.equalsIgnoreCase("dissimilarity") || sim.equalsIgnoreCase("d")) {
                options.setSimilarityScoreDisplay(DISSIMILARITY);
            } else if (sim.equalsIgnoreCase("similarity") || sim.equalsIgnoreCase("s")) {
                //already SIMILARITY
            } else {
                throw new IllegalArgumentException("Invalid option for similarity: " 
                        + sim);
            }
        }
        
        // The "coloring" alias wins over "hitColoring" when both are present. With neither, the
        // current coloring value is kept.
        options.coloring = opts.getStringValue(COLORING_NAME) != null ? opts.getBoolValue(COLORING_NAME, options.coloring) : opts.getBoolValue(HIT_COLORING_NAME, options.coloring);
        // Each color and flag below keeps the object's current value when its key is absent.
        options.hitColor = parseColor(opts, HIT_COLOR_NAME, options.hitColor);
        options.nonHitColor = parseColor(opts, NON_HIT_COLOR_NAME, options.nonHitColor);
        options.nonHitColor3D = parseColor(opts, NON_HIT_COLOR3D_NAME, options.nonHitColor3D);
        options.setHitHomologyColor(parseColor(opts, HIT_HOMOLOGY_COLOR_NAME, options.hitHomologyColor));
        options.setQueryDisplay(opts.getBoolValue(QUERY_DISPLAY_NAME, options.queryDisplay));
        options.setRemoveUnusedDefinitions(opts.getBoolValue(REMOVE_UNUSED_DEF_NAME,options.removeUnusedDefinitions));
        options.setDisplayLabelsAndBoxes(opts.getBoolValue(DISPLAY_LABELS_AND_BOXES_NAME, options.displayLabelsAndBoxes));
    }
    
    @Override
    public String toString(){
    	// With a single space as separator, no "sep=" prefix is written.
    	return toString(" ");
    }
    
    /**
     * Composes a string containing the options of this object. 
     * Only non-default settings of this instance are added to the string.
     * 
     * @param separator Separator string used between the individual options.
     * 
     * @return Options as string.
     */
    public String toString(String separator) {
    	ArrayList<String> nonDefaultOptions = listNonDefaultOptions();
    	// if every option is default then return with an empty string
    	if (nonDefaultOptions.size() == 0) {
    		return "";
    	}
    	// A null separator is treated as a single space.
    	if (separator == null) {
    		separator = " ";
    	}
    	StringBuffer sb = new StringBuffer();
    	// the separator prefix is only added if separator is not default
    	if (!separator.equals(" ")) {
    		// Any other separator is announced first. For example, separator ";" with rotation and
    		// coloring on gives "sep=; align:r;coloring:y".
    		sb.append("sep=" + separator + " ");
    	}
    	sb.append(nonDefaultOptions.get(0));
    	for (int i = 1; i < nonDefaultOptions.size(); i++) {
    		sb.append(separator + nonDefaultOptions.get(i));
    	}
    	return new String(sb);
    }
    
    /**
     * Creates a list of all options of this object that differ the default.
     * 
     * @return Array list of options were each non default parameter is an item. 
     */
    private ArrayList<String> listNonDefaultOptions() {
    	// A fresh instance supplies the defaults, so changing a field initializer changes which
    	// options get written.
    	HitColoringAndAlignmentOptions defaultOptions = 
    		new HitColoringAndAlignmentOptions();
    	ArrayList<String> nonDefaultOptions = new ArrayList<String>();
    	
    	// check if alignment option is differs the default value
    	if (this.alignmentMode != defaultOptions.alignmentMode) {
    		// There is no default branch, so a mode value outside the three constants is left out
    		// of the output.
    		switch (this.alignmentMode) {
    		case HitColoringAndAlignmentOptions.ALIGNMENT_OFF:
    			nonDefaultOptions.add("align:" + "o");
    			break;
    		case HitColoringAndAlignmentOptions.ALIGNMENT_ROTATE:
    			nonDefaultOptions.add("align:" + "r");
    			break;
    		case HitColoringAndAlignmentOptions.ALIGNMENT_PARTIAL_CLEAN:
    			nonDefaultOptions.add("align:" + "p");
    			break;
    		}
    	}
    	
    	// check if coloring option is differs the default value
    	if (this.coloring != defaultOptions.coloring) {
    		nonDefaultOptions.add("coloring:" + toYesNo(this.coloring));
    	}
    	
    	// check if hit color option is differs the default value
    	if (this.hitColor != defaultOptions.hitColor) {
    		nonDefaultOptions.add("hitColor:" + 
    				ColorPrinter.toString(this.hitColor));
    	}
    	
    	// check if hit homology color option is differs the default value
    	if (this.hitHomologyColor != defaultOptions.hitHomologyColor) {
    		nonDefaultOptions.add("hitHomologyColor:" + 
    				ColorPrinter.toString(this.hitHomologyColor));
    	}
    	
    	// check if non hit color option is differs the default value
    	if (this.nonHitColor != defaultOptions.nonHitColor) {
    		nonDefaultOptions.add("nonHitColor:" + 
    				ColorPrinter.toString(this.nonHitColor));
    	}
    	
    	// check if non hit 3d color option is differs the default value
    	if (this.nonHitColor3D != defaultOptions.nonHitColor3D) {
    		nonDefaultOptions.add("nonHitColor3D:" + 
    				ColorPrinter.toString(this.nonHitColor3D));
    	}
    	
    	// check if display labels and boxes option is differs the default value
    	if (this.displayLabelsAndBoxes != defaultOptions.displayLabelsAndBoxes) {
    		nonDefaultOptions.add("displayLabelsAndBoxes:" +
    				toYesNo(this.displayLabelsAndBoxes));
    	}


    	// check if query display option is differs the default value
    	if (this.queryDisplay != defaultOptions.queryDisplay) {
    		nonDefaultOptions.add("queryDisplay:" + 
    				toYesNo(this.queryDisplay));
    	}
    	
    	// check if similarity display option is differs the default value
    	if (this.similarityScoreDisplay != defaultOptions.similarityScoreDisplay) {
    		switch (this.similarityScoreDisplay) {
    		case HitColoringAndAlignmentOptions.SIMILARITY_OFF:
    			nonDefaultOptions.add("similarity:" + "o");
    			break;
    		case HitColoringAndAlignmentOptions.DISSIMILARITY:
    			nonDefaultOptions.add("similarity:" + "d");
    			break;
    		case HitColoringAndAlignmentOptions.SIMILARITY:
    			nonDefaultOptions.add("similarity:" + "s");
    			break;
    		}
    	}

    	// check if markush display option is differs the default value
    	if (this.markushDisplayMode != defaultOptions.markushDisplayMode) {
    		switch (this.markushDisplayMode) {
    		case HitColoringAndAlignmentOptions.ORIGINAL_MARKUSH:
    			nonDefaultOptions.add("markushDisplayMode:" + "o");
    			break;
    		case HitColoringAndAlignmentOptions.MARKUSH_REDUCTION:
    			nonDefaultOptions.add("markushDisplayMode:" + "r");
    			break;
    		case HitColoringAndAlignmentOptions.MARKUSH_REDUCTION_HGEXPANSION:
    			nonDefaultOptions.add("markushDisplayMode:" + "rhg");
    			break;
    		}
    	}

    	// check if remove unused definitions option is differs the default value
    	if (this.removeUnusedDefinitions != defaultOptions.removeUnusedDefinitions) {
    		nonDefaultOptions.add("removeUnusedDef:" + 
    				toYesNo(this.removeUnusedDefinitions));
    	}

    	return nonDefaultOptions;
    }
    
    /**
     * @return y if triggered, n otherwise.
     */
    private String toYesNo(boolean triggered){
        String ret = "n";
        if (triggered) {
            ret = "y";
        }
        return ret;
    }

    private static String addOptionalValueString(String label, String separator, String defaultVal, String optionString) {
        String ret = optionString;
        // The label is replaced at every occurrence, including inside any longer key that contains
        // it.
        if(ret.contains(label) && !ret.contains(label+separator)){
            ret = ret.replace(label, label+separator+defaultVal);
        }
        return ret;
    }

    private static Color parseColor(CxOptions opts, String key, Color defaultColor) {
        Color ret = defaultColor;
        String colorStr = opts.getStringValue(key);
        if (colorStr != null) {
            // Only a present key is parsed, and its value is passed to ColorParser as given.
            ret = ColorParser.parseColor(colorStr); 
        } 
        return ret;
    }

    @Override
	public Object clone() {
        // Builds a fresh instance and copies each field explicitly instead of calling super.clone.
        // Any newly added field has to be copied here as well.
        HitColoringAndAlignmentOptions ret = new HitColoringAndAlignmentOptions();
        ret.alignmentMode = alignmentMode;
        ret.coloring = coloring;
        ret.enumerateMarkush = enumerateMarkush;
        //Color is immutable -> no need for real clone 
        ret.hitColor = hitColor;
        ret.hitHomologyColor = hitHomologyColor;
        ret.markushDisplayMode = markushDisplayMode;
        ret.nonHitColor = nonHitColor;
        ret.nonHitColor3D = nonHitColor3D;
        ret.similarityScoreDisplay = similarityScoreDisplay;
        ret.queryDisplay = queryDisplay;
        ret.removeUnusedDefinitions = removeUnusedDefinitions;
        ret.displayLabelsAndBoxes = displayLabelsAndBoxes;
        return ret;
    }


    public int getMarkushDisplayMode() {
        return markushDisplayMode;
    }

    /**
     * Representation of the Markush hits might be enumerated molecules or an original Markush definition. 
     * This field determines which functionality to use - enumeration/or keep the Markush.
     * @param markushDisplayMode See constants: <br>
     * - {@link #ORIGINAL_MARKUSH}<br>  
     * - {@link #MARKUSH_REDUCTION}<br>
     * - {@link #MARKUSH_REDUCTION_HGEXPANSION}<br>
     */
    public void setMarkushDisplayMode(int markushDisplayMode) {
        this.markushDisplayMode = markushDisplayMode;
    }

    /**
     * @return the alignmentMode
     */
    public int getAlignmentMode() {
        return alignmentMode;
    }

    /**
     * @param alignmentMode the alignmentMode to set 
     * Mode of alignment. See constants:
     * <br> - {@link #ALIGNMENT_OFF}
     * <br> - {@link #ALIGNMENT_ROTATE}
     * <br> - {@link #ALIGNMENT_PARTIAL_CLEAN}     
     */
    public void setAlignmentMode(int alignmentMode) {
        this.alignmentMode = alignmentMode;
    }

    /**
     * @return the coloring
     */
    public boolean isColoringEnabled() {
        return coloring;
    }

    /**
     * @param coloring the coloring to set <br>
     * Enables hit coloring, non hit sections of the molecule are colored differently as the hits.
     */
    public void setColoringEnabled(boolean coloring) {
        this.coloring = coloring;
    }

    /**
     * @return the hitColor
     */
    public Color getHitColor() {
        return hitColor;
    }

    /**
     * @param hitColor the hitColor to set <br>
     * Color for the hit sections of the molecules.
     */
    public void setHitColor(Color hitColor) {
        this.hitColor = hitColor;
    }

    /**
     * @return the nonHitColor
     */
    public Color getNonHitColor() {
        return nonHitColor;
    }

    /**
     * @param nonHitColor the nonHitColor to set <br>
     * Color for the non hit sections of the molecule.
     */
    public void setNonHitColor(Color nonHitColor) {
        this.nonHitColor = nonHitColor;
    }

    /**
     * @return the nonHitColor3D
     */
    public Color getNonHitColor3D() {
        return nonHitColor3D;
    }

    /**
     * @param nonHitColor3D the nonHitColor3D to set <br>
     * Color for the non hit sections of the molecule in 3D representation.
     */
    public void setNonHitColor3D(Color nonHitColor3D) {
        this.nonHitColor3D = nonHitColor3D;
    }

    /**
     * @return the similarityScoreDisplay
     */
    public int getSimilarityScoreDisplay() {
        return similarityScoreDisplay;
    }

    /**
     * @param similarityScoreDisplay the similarityScoreDisplay to set <br>
     * Defines, what the hit score shows. 
     * See constants: 
     * <br> - {@link #DISSIMILARITY}
     * <br> - {@link #SIMILARITY}
     * <br> - {@link #SIMILARITY_OFF}
     */
    public void setSimilarityScoreDisplay(int similarityScoreDisplay) {
        this.similarityScoreDisplay = similarityScoreDisplay;
    }
}

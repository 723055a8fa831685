/*
 * Supplies the UI's color palette and color arithmetic as static helpers over state built once in
 * the static initializer. That initializer fills ten family maps keyed by ColorAssetNumber and
 * builds nineteen seven-step color series. It joins the series into one color wheel, indexes every
 * series color by its hex string, and derives a fixed API-name color table plus a custom wheel of
 * the colors left over. getColorForApi serves names from that table, a growing cache or a
 * hash-chosen custom color, while getRelatedColors and getRandomColors draw on the series and the
 * wheel. The remaining methods convert between RgbColor, AWT Color and hex text, and measure or
 * adjust brightness, contrast and XYZ distance.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorConstants;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Every member is static; the runtime fields apiColorCache, customColorPool and usedColorIndexes
 * are shared by every caller of getColorForApi for the lifetime of the class.
 */
public class ColorUtils {

	/*
	 * Global Constants
	 */
	private static final Logger	logger			= Logger.getLogger(ColorUtils.class.getName());

    /**
     * Shade steps used as keys into the family maps. Only the gray map uses _50, _130, _160, _460,
     * _620, _640 and _860; the other nine families hold just _100 through _900. The constants are
     * not declared in numeric order, so ordinal() or compareTo does not sort shades by their
     * number.
     */
    public enum ColorAssetNumber {
        _50,
        _130,
        _160,
        _460,
        _620,
        _640,
        _860,
        _100,
        _200,
        _300,
        _400,
        _500,
        _600,
        _700,
        _800,
        _900
    }

	/*
	 * Color Series
	 */
	public static final List<RgbColor> YELLOWS_A;
	/**
	 * Each series holds seriesSize colors ordered from lightest to darkest and is published as a
	 * read-only view. The static block assigns these fields in an order unrelated to these
	 * declarations, and that assignment order fixes each series' position in colorWheel.
	 */
	public static final List<RgbColor> YELLOWS_B;
	public static final List<RgbColor> YELLOWS_C;

	public static final List<RgbColor> ORANGES_A;
	public static final List<RgbColor> ORANGES_B;
	public static final List<RgbColor> ORANGES_C;

	public static final List<RgbColor> REDS_A;
	public static final List<RgbColor> REDS_B;
	public static final List<RgbColor> REDS_C;

	public static final List<RgbColor> VIOLETS_A;
	public static final List<RgbColor> VIOLETS_B;
	public static final List<RgbColor> VIOLETS_C;

	public static final List<RgbColor> BLUES_A;
	public static final List<RgbColor> BLUES_B;
	public static final List<RgbColor> BLUES_C;

	public static final List<RgbColor> GREENS_A;
	public static final List<RgbColor> GREENS_B;
	public static final List<RgbColor> GREENS_C;

	public static final List<RgbColor> GRAYS;

    /**
     * Family palettes filled once in the static block and read only through the
     * getX(ColorAssetNumber) getters; a step the family lacks yields null.
     */
    private static final Map<ColorAssetNumber, RgbColor> turquoise = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> gray = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> blue = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> royalBlue = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> yellow = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> red = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> green = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> shamrockGreen = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> purple = new HashMap<ColorAssetNumber, RgbColor>();
    private static final Map<ColorAssetNumber, RgbColor> orange = new HashMap<ColorAssetNumber, RgbColor>();

	/**
	 * All nineteen series joined in static-block order, 133 colors; series k occupies indexes
	 * k*seriesSize to k*seriesSize+6, which getRandomColorSeries relies on.
	 */
	private static final List<RgbColor> colorWheel;
	/**
	 * colorWheel minus every predefined API color and every gray, so names resolved by hashing do
	 * not take a color already reserved for a predefined API.
	 */
	private static final List<RgbColor> customApiColorWheel;
	/**
	 * Exact, case-sensitive name lookup that getColorForApi consults before the cache.
	 */
	private static final Map<String, RgbColor> predefinedApiColorMap;
	/**
	 * Maps each series color's hex text, as produced by colorToHexString, to the series list it
	 * came from; if two series shared a color value, the later put would win.
	 */
	private static final Map<String, List<RgbColor>> hexToColorSeries;

	/* runtime structures */
	private static final Map<String, RgbColor>					apiColorCache	= new LinkedHashMap<String, RgbColor>();
	/**
	 * Copied from customApiColorWheel on the first hashed lookup, while it is still empty, and
	 * then indexed by the name's hash.
	 */
	private static List<RgbColor> customColorPool = new ArrayList<RgbColor>();
	/**
	 * Records every pool index already handed out; it only serves to detect a second name landing
	 * on the same index.
	 */
	private static final Set<Integer> usedColorIndexes = new HashSet<Integer>();
	
	/**
	 * Package-visible, unseeded generator used by getRandomColorSeries; getRandomColors relies on
	 * Collections.shuffle's own randomness instead.
	 */
	static Random	random	= new Random();

	/*
	 * Constant internals
	 */
	static final int	seriesSize;
	/**
	 * seriesSize is the fixed length of every series, and seriesCount is colorWheel.size() /
	 * seriesSize, 133 / 7 = 19; both feed the offset arithmetic in getRandomColorSeries.
	 */
	static final int	seriesCount;

	static {

        // TURQUOISE
        turquoise.put(ColorAssetNumber._100, RgbColorFactory.createInstance(225,247,249));
        turquoise.put(ColorAssetNumber._200, RgbColorFactory.createInstance(177,234,239));
        turquoise.put(ColorAssetNumber._300, RgbColorFactory.createInstance(128,225,232));
        turquoise.put(ColorAssetNumber._400, RgbColorFactory.createInstance(79,213,224));
        turquoise.put(ColorAssetNumber._500, RgbColorFactory.createInstance(  0,185,204));
        turquoise.put(ColorAssetNumber._600, RgbColorFactory.createInstance(  0,161,178));
        turquoise.put(ColorAssetNumber._700, RgbColorFactory.createInstance(  0,132,142));
        turquoise.put(ColorAssetNumber._800, RgbColorFactory.createInstance(  0,111,119));
        turquoise.put(ColorAssetNumber._900, RgbColorFactory.createInstance(  0,85,89));
        // GRAY
        gray.put(ColorAssetNumber._50, RgbColorFactory.createInstance(250,250,250));
        gray.put(ColorAssetNumber._100, RgbColorFactory.createInstance(248,248,248));
        gray.put(ColorAssetNumber._130, RgbColorFactory.createInstance(242,242,242));
        gray.put(ColorAssetNumber._160, RgbColorFactory.createInstance(236,236,236));
        gray.put(ColorAssetNumber._200, RgbColorFactory.createInstance(230,230,230));
        gray.put(ColorAssetNumber._300, RgbColorFactory.createInstance(204,204,204));
        gray.put(ColorAssetNumber._400, RgbColorFactory.createInstance(183,183,183));
        gray.put(ColorAssetNumber._460, RgbColorFactory.createInstance(160,160,160));
        gray.put(ColorAssetNumber._500, RgbColorFactory.createInstance(137,137,137));
        gray.put(ColorAssetNumber._600, RgbColorFactory.createInstance(109,109,109));
        gray.put(ColorAssetNumber._620, RgbColorFactory.createInstance(96,96,96));
        gray.put(ColorAssetNumber._640, RgbColorFactory.createInstance(82,82,82));
        gray.put(ColorAssetNumber._700, RgbColorFactory.createInstance(69,70,70));
        gray.put(ColorAssetNumber._800, RgbColorFactory.createInstance(53,53,53));
        gray.put(ColorAssetNumber._860, RgbColorFactory.createInstance(36,36,36));
        gray.put(ColorAssetNumber._900, RgbColorFactory.createInstance(25,25,25));
        // BLUE
        blue.put(ColorAssetNumber._100, RgbColorFactory.createInstance(224,244,252));
        blue.put(ColorAssetNumber._200, RgbColorFactory.createInstance(180,229,249));
        blue.put(ColorAssetNumber._300, RgbColorFactory.createInstance(130,216,249));
        blue.put(ColorAssetNumber._400, RgbColorFactory.createInstance(42,182,244));
        blue.put(ColorAssetNumber._500, RgbColorFactory.createInstance(0,166,251));
        blue.put(ColorAssetNumber._600, RgbColorFactory.createInstance(0,140,219));
        blue.put(ColorAssetNumber._700, RgbColorFactory.createInstance(0,107,186));
        blue.put(ColorAssetNumber._800, RgbColorFactory.createInstance(0,73,153));
        blue.put(ColorAssetNumber._900, RgbColorFactory.createInstance(0,58,138));
        // ROYAL BLUE
        royalBlue.put(ColorAssetNumber._100, RgbColorFactory.createInstance(230,232,255));
        royalBlue.put(ColorAssetNumber._200, RgbColorFactory.createInstance(189,201,255));
        royalBlue.put(ColorAssetNumber._300, RgbColorFactory.createInstance(149,171,255));
        royalBlue.put(ColorAssetNumber._400, RgbColorFactory.createInstance(140,140,255));
        royalBlue.put(ColorAssetNumber._500, RgbColorFactory.createInstance(70,110,255));
        royalBlue.put(ColorAssetNumber._600, RgbColorFactory.createInstance(71,89,221));
        royalBlue.put(ColorAssetNumber._700, RgbColorFactory.createInstance(61,64,184));
        royalBlue.put(ColorAssetNumber._800, RgbColorFactory.createInstance(50,42,147));
        royalBlue.put(ColorAssetNumber._900, RgbColorFactory.createInstance(35,20,110));
        // YELLOW
        yellow.put(ColorAssetNumber._100, RgbColorFactory.createInstance(255,249,213));
        yellow.put(ColorAssetNumber._200, RgbColorFactory.createInstance(255,241,151));
        yellow.put(ColorAssetNumber._300, RgbColorFactory.createInstance(255,235,106));
        yellow.put(ColorAssetNumber._400, RgbColorFactory.createInstance(255,225,28));
        yellow.put(ColorAssetNumber._500, RgbColorFactory.createInstance(243,208,14));
        yellow.put(ColorAssetNumber._600, RgbColorFactory.createInstance(230,190,0));
        yellow.put(ColorAssetNumber._700, RgbColorFactory.createInstance(201,160,0));
        yellow.put(ColorAssetNumber._800, RgbColorFactory.createInstance(171,131,0));
        yellow.put(ColorAssetNumber._900, RgbColorFactory.createInstance(142,101,0));
        // RED
        red.put(ColorAssetNumber._100, RgbColorFactory.createInstance(255,234,232));
        red.put(ColorAssetNumber._200, RgbColorFactory.createInstance(253,184,184));
        red.put(ColorAssetNumber._300, RgbColorFactory.createInstance(242,130,137));
        red.put(ColorAssetNumber._400, RgbColorFactory.createInstance(231,77,89));
        red.put(ColorAssetNumber._500, RgbColorFactory.createInstance(220,23,42));
        red.put(ColorAssetNumber._600, RgbColorFactory.createInstance(196,17,33));
        red.put(ColorAssetNumber._700, RgbColorFactory.createInstance(171,12,23));
        red.put(ColorAssetNumber._800, RgbColorFactory.createInstance(147,6,14));
        red.put(ColorAssetNumber._900, RgbColorFactory.createInstance(122,0,4));
        // GREEN
        green.put(ColorAssetNumber._100, RgbColorFactory.createInstance(232,249,220));
        green.put(ColorAssetNumber._200, RgbColorFactory.createInstance(210,239,190));
        green.put(ColorAssetNumber._300, RgbColorFactory.createInstance(200,234,177));
        green.put(ColorAssetNumber._400, RgbColorFactory.createInstance(190,229,163));
        green.put(ColorAssetNumber._500, RgbColorFactory.createInstance(125,197,64));
        green.put(ColorAssetNumber._600, RgbColorFactory.createInstance(94,173,53));
        green.put(ColorAssetNumber._700, RgbColorFactory.createInstance(63,152,42));
        green.put(ColorAssetNumber._800, RgbColorFactory.createInstance(31,126,30));
        green.put(ColorAssetNumber._900, RgbColorFactory.createInstance(0,102,19));
        // SHAMROCK GREEN
        shamrockGreen.put(ColorAssetNumber._100, RgbColorFactory.createInstance(225,247,220));
        shamrockGreen.put(ColorAssetNumber._200, RgbColorFactory.createInstance(190,235,195));
        shamrockGreen.put(ColorAssetNumber._300, RgbColorFactory.createInstance(153,222,168));
        shamrockGreen.put(ColorAssetNumber._400, RgbColorFactory.createInstance(115,208,145));
        shamrockGreen.put(ColorAssetNumber._500, RgbColorFactory.createInstance(84,194,125));
        shamrockGreen.put(ColorAssetNumber._600, RgbColorFactory.createInstance(42,176,111));
        shamrockGreen.put(ColorAssetNumber._700, RgbColorFactory.createInstance(0,158,96));
        shamrockGreen.put(ColorAssetNumber._800, RgbColorFactory.createInstance(4,136,85));
        shamrockGreen.put(ColorAssetNumber._900, RgbColorFactory.createInstance(8,114,73));
        // PURPLE
        purple.put(ColorAssetNumber._100, RgbColorFactory.createInstance(239, 222, 255));
        purple.put(ColorAssetNumber._200, RgbColorFactory.createInstance(226, 192, 247));
        purple.put(ColorAssetNumber._300, RgbColorFactory.createInstance(195, 150, 224));
        purple.put(ColorAssetNumber._400, RgbColorFactory.createInstance(169, 114, 204));
        purple.put(ColorAssetNumber._500, RgbColorFactory.createInstance(147, 85, 183));
        purple.put(ColorAssetNumber._600, RgbColorFactory.createInstance(123, 56, 161));
        purple.put(ColorAssetNumber._700, RgbColorFactory.createInstance(97, 44, 133));
        purple.put(ColorAssetNumber._800, RgbColorFactory.createInstance(82, 34, 115));
        purple.put(ColorAssetNumber._900, RgbColorFactory.createInstance(72, 31, 97));
        // ORANGE
        orange.put(ColorAssetNumber._100, RgbColorFactory.createInstance(255,245,228));
        orange.put(ColorAssetNumber._200, RgbColorFactory.createInstance(255,208,171));
        orange.put(ColorAssetNumber._300, RgbColorFactory.createInstance(255,168,108));
        orange.put(ColorAssetNumber._400, RgbColorFactory.createInstance(255,128,45));
        orange.put(ColorAssetNumber._500, RgbColorFactory.createInstance(239,101,31));
        orange.put(ColorAssetNumber._600, RgbColorFactory.createInstance(211,87,26));
        orange.put(ColorAssetNumber._700, RgbColorFactory.createInstance(182,73,21));
        orange.put(ColorAssetNumber._800, RgbColorFactory.createInstance(146,56,14));
        orange.put(ColorAssetNumber._900, RgbColorFactory.createInstance(112,46,10));

        // Every series block below must add exactly this many colors, because seriesCount and the
        // subList offsets in getRandomColorSeries assume equal-length series.
        seriesSize = 7;

		// colors collects the series in block order and becomes colorWheel; colorByHexValues
		// becomes hexToColorSeries.
		List<RgbColor> colors = new ArrayList<RgbColor>();
		Map<String, List<RgbColor>> colorByHexValues = new HashMap<String, List<RgbColor>>();
		List<RgbColor> tmpColorSeries;

		// Each block follows one pattern: build the list, publish a read-only view as the public
		// constant, append the colors to the wheel, and map each color's hex string to this list.
		// This first block is wheel series 0, indexes 0 to 6.
		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 242, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 235, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(229, 229, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(222, 222, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 178, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 133, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 89, 13));
		YELLOWS_A = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			// The map holds the modifiable list rather than the read-only view; getRelatedColors
			// copies it before removing anything, so the stored lists stay intact.
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(227, 242, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(213, 235, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(198, 228, 78));
		tmpColorSeries.add(RgbColorFactory.createInstance(184, 222, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(147, 177, 27));
		tmpColorSeries.add(RgbColorFactory.createInstance(111, 133, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(74, 89, 13));
		// Assignment order differs from the field declarations: GREENS_C is wheel series 1, at
		// indexes 7 to 13.
		GREENS_C = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(204, 242, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 235, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(152, 229, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(127, 222, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(101, 178, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(76, 133, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(51, 89, 13));
		GREENS_B = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(172, 242, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(131, 236, 121));
		tmpColorSeries.add(RgbColorFactory.createInstance(90, 229, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(49, 223, 32));
		tmpColorSeries.add(RgbColorFactory.createInstance(39, 178, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(29, 134, 19));
		tmpColorSeries.add(RgbColorFactory.createInstance(19, 89, 13));
		GREENS_A = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(166, 242, 224));
		tmpColorSeries.add(RgbColorFactory.createInstance(122, 235, 208));
		tmpColorSeries.add(RgbColorFactory.createInstance(78, 228, 192));
		tmpColorSeries.add(RgbColorFactory.createInstance(33, 222, 177));
		tmpColorSeries.add(RgbColorFactory.createInstance(27, 177, 141));
		tmpColorSeries.add(RgbColorFactory.createInstance(20, 133, 106));
		tmpColorSeries.add(RgbColorFactory.createInstance(13, 89, 71));
		BLUES_C = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(166, 221, 242));
		tmpColorSeries.add(RgbColorFactory.createInstance(122, 204, 235));
		tmpColorSeries.add(RgbColorFactory.createInstance(77, 187, 229));
		tmpColorSeries.add(RgbColorFactory.createInstance(33, 170, 222));
		tmpColorSeries.add(RgbColorFactory.createInstance(26, 136, 178));
		tmpColorSeries.add(RgbColorFactory.createInstance(20, 102, 133));
		tmpColorSeries.add(RgbColorFactory.createInstance(13, 68, 89));
		// BLUES_B is wheel series 5, at indexes 35 to 41.
		BLUES_B = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(166, 207, 242));
		tmpColorSeries.add(RgbColorFactory.createInstance(122, 182, 235));
		tmpColorSeries.add(RgbColorFactory.createInstance(77, 158, 229));
		tmpColorSeries.add(RgbColorFactory.createInstance(33, 134, 222));
		tmpColorSeries.add(RgbColorFactory.createInstance(26, 107, 178));
		tmpColorSeries.add(RgbColorFactory.createInstance(20, 80, 133));
		tmpColorSeries.add(RgbColorFactory.createInstance(13, 54, 89));
		BLUES_A = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(166, 185, 242));
		tmpColorSeries.add(RgbColorFactory.createInstance(122, 150, 235));
		tmpColorSeries.add(RgbColorFactory.createInstance(77, 115, 229));
		tmpColorSeries.add(RgbColorFactory.createInstance(33, 80, 222));
		tmpColorSeries.add(RgbColorFactory.createInstance(26, 64, 178));
		tmpColorSeries.add(RgbColorFactory.createInstance(20, 48, 133));
		tmpColorSeries.add(RgbColorFactory.createInstance(13, 32, 89));
		VIOLETS_C = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(176, 166, 242));
		tmpColorSeries.add(RgbColorFactory.createInstance(137, 122, 235));
		tmpColorSeries.add(RgbColorFactory.createInstance(98, 78, 228));
		tmpColorSeries.add(RgbColorFactory.createInstance(58, 33, 222));
		tmpColorSeries.add(RgbColorFactory.createInstance(47, 27, 177));
		tmpColorSeries.add(RgbColorFactory.createInstance(35, 20, 133));
		tmpColorSeries.add(RgbColorFactory.createInstance(23, 13, 89));
		VIOLETS_B = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(212, 166, 242));
		tmpColorSeries.add(RgbColorFactory.createInstance(190, 122, 235));
		tmpColorSeries.add(RgbColorFactory.createInstance(169, 77, 229));
		tmpColorSeries.add(RgbColorFactory.createInstance(147, 33, 222));
		tmpColorSeries.add(RgbColorFactory.createInstance(118, 26, 178));
		tmpColorSeries.add(RgbColorFactory.createInstance(88, 20, 133));
		tmpColorSeries.add(RgbColorFactory.createInstance(59, 13, 89));
		VIOLETS_A = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 166, 234));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 122, 223));
		tmpColorSeries.add(RgbColorFactory.createInstance(228, 78, 212));
		tmpColorSeries.add(RgbColorFactory.createInstance(221, 34, 202));
		tmpColorSeries.add(RgbColorFactory.createInstance(177, 27, 161));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 20, 121));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 13, 81));
		REDS_C = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 166, 198));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 122, 170));
		tmpColorSeries.add(RgbColorFactory.createInstance(228, 78, 141));
		tmpColorSeries.add(RgbColorFactory.createInstance(221, 34, 113));
		tmpColorSeries.add(RgbColorFactory.createInstance(177, 27, 90));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 20, 68));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 13, 45));
		REDS_B = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 166, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 122, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(229, 77, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(222, 33, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 26, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 20, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 13, 13));
		REDS_A = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 185, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 151, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(229, 116, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(222, 81, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 65, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 49, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 32, 13));
		ORANGES_C = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 200, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 173, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(229, 145, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(222, 118, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 94, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 71, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 47, 13));
		ORANGES_B = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 209, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 186, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(229, 163, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(222, 140, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 112, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 84, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 56, 13));
		ORANGES_A = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 220, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 203, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(229, 185, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(222, 168, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 134, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 101, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 67, 13));
		YELLOWS_C = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(242, 231, 166));
		tmpColorSeries.add(RgbColorFactory.createInstance(235, 219, 122));
		tmpColorSeries.add(RgbColorFactory.createInstance(229, 207, 77));
		tmpColorSeries.add(RgbColorFactory.createInstance(222, 195, 33));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 156, 26));
		tmpColorSeries.add(RgbColorFactory.createInstance(133, 117, 20));
		tmpColorSeries.add(RgbColorFactory.createInstance(89, 78, 13));
		YELLOWS_B = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		tmpColorSeries = new ArrayList<RgbColor>(seriesSize);
		tmpColorSeries.add(RgbColorFactory.createInstance(204, 204, 204));
		tmpColorSeries.add(RgbColorFactory.createInstance(178, 178, 178));
		tmpColorSeries.add(RgbColorFactory.createInstance(153, 153, 153));
		tmpColorSeries.add(RgbColorFactory.createInstance(128, 128, 128));
		tmpColorSeries.add(RgbColorFactory.createInstance(102, 102, 102));
		tmpColorSeries.add(RgbColorFactory.createInstance(76, 76, 76));
		tmpColorSeries.add(RgbColorFactory.createInstance(51, 51, 51));
		// GRAYS is the final series, number 18, at wheel indexes 126 to 132; it is removed from
		// the custom wheel and lies outside the range getRandomColorSeries draws from.
		GRAYS = Collections.unmodifiableList(tmpColorSeries);
		colors.addAll(tmpColorSeries);
		for (RgbColor color : tmpColorSeries) {
			colorByHexValues.put(rgbColorToHexString(color), tmpColorSeries);
		}

		// colors and colorByHexValues are not touched after this point, so both read-only views
		// stay fixed.
		colorWheel = Collections.unmodifiableList(colors);
		hexToColorSeries = Collections.unmodifiableMap(colorByHexValues);

		// predefined api color mapping
		Map<String, RgbColor> tmpApiColorMap = new HashMap<String, RgbColor>(40);
		// Colors are taken from the series by index 0 to 6, lightest first. Several names share
		// one color: ADO.NET and JDBC both get BLUES_B.get(4), which is (26, 136, 178), and JMS,
		// MQSeries, MSMQ, Tibco Messaging and AMQP all get REDS_C.get(4).
		tmpApiColorMap.put("ADO.NET", BLUES_B.get(4));
		tmpApiColorMap.put("ASP.NET", YELLOWS_C.get(3));
		tmpApiColorMap.put("Collection", VIOLETS_B.get(1));
		tmpApiColorMap.put("EJB", YELLOWS_A.get(3));
		tmpApiColorMap.put("Exception", GREENS_A.get(4));
		tmpApiColorMap.put("Hibernate", BLUES_A.get(5));
		tmpApiColorMap.put("Java Web Services", ORANGES_B.get(3));
		tmpApiColorMap.put("JDBC", BLUES_B.get(4));
		tmpApiColorMap.put("JMS", REDS_C.get(4));
		tmpApiColorMap.put("MQSeries", REDS_C.get(4));
		tmpApiColorMap.put("JNDI", VIOLETS_A.get(5));
		tmpApiColorMap.put("JTA", GREENS_C.get(2));
		tmpApiColorMap.put("Log", BLUES_C.get(4));
		tmpApiColorMap.put("Log4J", BLUES_C.get(4));
		tmpApiColorMap.put("Log4J2", BLUES_C.get(4));
		tmpApiColorMap.put("Logback", BLUES_C.get(4));
		tmpApiColorMap.put("Map", VIOLETS_B.get(1));
		tmpApiColorMap.put(".NET Collection", VIOLETS_B.get(1));
		tmpApiColorMap.put(".NET Components", YELLOWS_A.get(3));
		tmpApiColorMap.put(".NET Exception", GREENS_A.get(4));
		tmpApiColorMap.put(".NET Logging", BLUES_C.get(3));
		tmpApiColorMap.put("MSMQ", REDS_C.get(4));
		tmpApiColorMap.put(".NET Web Services", ORANGES_B.get(3));
		tmpApiColorMap.put(".NET Remoting", REDS_A.get(3));
		tmpApiColorMap.put("RMI", REDS_A.get(3));
		tmpApiColorMap.put("RMITAGGING", YELLOWS_A.get(3));
		tmpApiColorMap.put("Servlet", YELLOWS_C.get(1));
		tmpApiColorMap.put("Struts", BLUES_B.get(1));
		tmpApiColorMap.put("Tagging", YELLOWS_A.get(3));
		tmpApiColorMap.put("Thread", REDS_C.get(1));
		tmpApiColorMap.put("Tibco Messaging", REDS_C.get(4));
		tmpApiColorMap.put("URL", VIOLETS_A.get(0));
		tmpApiColorMap.put(".NET WCF", ORANGES_C.get(1));
		tmpApiColorMap.put(".NET Web Service Tagging", ORANGES_B.get(3));
		tmpApiColorMap.put(".NET WinForms", GREENS_B.get(4));
		tmpApiColorMap.put(".NET WPF", GREENS_B.get(4));
		tmpApiColorMap.put("XA", GREENS_B.get(2));
		tmpApiColorMap.put("AMQP", REDS_C.get(4));
		predefinedApiColorMap = Collections.unmodifiableMap(tmpApiColorMap);

		// custom color wheel
		List<RgbColor> tmpColorWheel = new ArrayList<RgbColor>(colorWheel);
		// removeAll drops every wheel entry equal to any predefined value. The predefined values
		// are the very instances held in the series, so each reserved color leaves the wheel, and
		// so do all seven grays.
		tmpColorWheel.removeAll(predefinedApiColorMap.values());
		tmpColorWheel.removeAll(GRAYS);
		customApiColorWheel = Collections.unmodifiableList(tmpColorWheel);

		// Computed only after colorWheel is complete: 133 / 7 = 19.
		seriesCount = colorWheel.size() / seriesSize;
	}

	/**
	 * Returns an unmodifiable list of all used RgbColor instances.
	 * 
	 * @return a List of all colors
	 */
	protected static List<RgbColor> getColorWheel() {
		return colorWheel;
	}

	/**
	 * Returns an unmodifiable map of predefined APIName:RgbColor instances.
	 * 
	 * @return a List of all color mappings
	 */
	protected static Map<String, RgbColor> getPredefinedApiColorMap() {
		return predefinedApiColorMap;
	}

	/**
	 * @return an unmodifiable list with all colors of the custom (non predefined) API color wheel
	 */
	public static List<RgbColor> getCustomApiColorWheel() {
		// Hands out the shared read-only view rather than a copy.
		return customApiColorWheel;
	}

	/**
	 * Returns a RgbColor instance for the given API name.
	 * 
	 * @param api
	 *            a string leading to a color
	 * @return a <code>RgbColor</code>
	 * @throws IllegalArgumentException
	 *             if the given api is null
	 */
	public static RgbColor getColorForApi(String api) {
		// Rejecting null before any lookup keeps null out of both the predefined map and the
		// cache.
		if (api == null) {
			throw new IllegalArgumentException("API cannot be null");
		}

		// Check if the API appears in one of the used API-to-color mappings
		RgbColor result = predefinedApiColorMap.get(api);
		// Otherwise use the appearance cache. Guarantees consistent
		// colors across all entities of that API.
		if (result == null) {
			// Only reached for names missing from the predefined table; once a name is cached,
			// every later call returns the same color.
			result = apiColorCache.get(api);
		}

		// If no color is found yet, use a "random" color
		if (result == null) {
			// using the hash to determine the color index
			int colorIndex = Math.abs(api.hashCode()) % customApiColorWheel.size();

			// The index is the absolute hash modulo the custom wheel size; with, for example, 106
			// custom colors and a hash of 1000 it is 1000 % 106 = 46. The pool is filled only
			// while it is empty, which here means on the first hashed lookup.
			if(customColorPool.size() <= 0) {
				customColorPool = new ArrayList<RgbColor>(customApiColorWheel);
			}
			// Because the index comes from the hash alone, a name always maps to the same pool
			// color, and different names can land on the same one.
			result = customColorPool.get(colorIndex);
			// Set.add returns false for an index already present; the clash is only logged at FINE
			// level, and the second name still keeps the shared color.
			if (!usedColorIndexes.add(colorIndex)) {
				logger.fine("Conflicting API color detected, API name = " + api + ", color index = " + colorIndex + ".");
			}
			// Store the found color in the cache for further appearances
			apiColorCache.put(api, result);

		}

		// finally return result
		return result;
	}

	/**
	 * Returns a list of randomized colors of the given size.
	 * 
	 * @param size
	 *            the size of the returned list
	 * 
	 * @return a list of colors
	 * @throws IllegalArgumentException
	 *             if size is <= 0
	 */
	public static List<RgbColor> getRandomColors(int size) {
		// Rejecting zero and negative sizes also guarantees that the fill loop below runs at least
		// once.
		if (size <= 0) {
			throw new IllegalArgumentException("returned list's size cannot be <= 0");
		}
		
		// Shuffles a copy so that colorWheel keeps its order for getRandomColorSeries.
		List<RgbColor> tmpColorWheel = new ArrayList<RgbColor>(colorWheel);
		
		//shuffle for randomization
		Collections.shuffle(tmpColorWheel);
		
		List<RgbColor> result = new ArrayList<RgbColor>();
		// Appends the whole shuffled wheel until there are enough entries, so requests above 133
		// repeat colors in the same shuffled order; for size 200 the list grows to 266 and the
		// first 200 are kept.
		while(result.size() < size) {
			result.addAll(tmpColorWheel);
		}

		// subList returns a view backed by the longer result list, not a separate list.
		return result.subList(0, size);
	}

	/**
	 * Returns a list of related colors to the given color.
	 * 
	 * @param baseColor
	 *            the color from which to start
	 * @param size
	 *            the size of the returned list
	 * @return a list of colors
	 * @throws IllegalArgumentException if baseColor is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if size is <= 0
	 */
	public static List<RgbColor> getRelatedColors(RgbColor baseColor, int size) {
		if (baseColor == null) {
			throw new IllegalArgumentException("base color cannot be null");
		}

		// Both checks run before any lookup, so an invalid call leaves no trace in shared state.
		if (size <= 0) {
			throw new IllegalArgumentException("returned list's size cannot be <= 0");
		}

		// retrieve the color series "belonging" to the given base color
		List<RgbColor> tmpColorSeries = hexToColorSeries.get(colorToHexString(baseColor));
		// The lookup goes by hex value, so any RgbColor with matching red, green and blue finds
		// its series; a color outside every series gets a random series instead.
		if (tmpColorSeries == null) {
			tmpColorSeries = getRandomColorSeries();
		}

		// remove the base color from the series
		tmpColorSeries = new ArrayList<RgbColor>(tmpColorSeries);
		// remove uses equals and drops only the first match; when the series came from
		// getRandomColorSeries the base color is usually not in it, and all seven colors stay.
		tmpColorSeries.remove(baseColor);

		List<RgbColor> result = new ArrayList<RgbColor>();
		// Repeats the remaining colors as needed: for BLUES_A.get(2) and size 10, six colors
		// remain, two rounds give twelve, and the first ten are returned.
		while (result.size() < size) {
			result.addAll(tmpColorSeries);
		}

		return result.subList(0, size);
	}

	protected static List<RgbColor> getRandomColorSeries() {
		// nextInt(seriesCount - 1) yields 0 to 17, so one of the first eighteen series is chosen;
		// series 5, for example, spans wheel indexes 35 to 41. The result is a view of the
		// read-only wheel, which is why getRelatedColors copies it before editing.
		int seriesNumber = random.nextInt(seriesCount - 1);
		return colorWheel.subList(seriesNumber * seriesSize, seriesNumber * seriesSize + seriesSize);
	}

	/**
	 * Fades from green to yellow with the given ratio.
	 * 
	 * @param ratio
	 *            value between <code>1</code> and <code>0</code>
	 * @return RgbColor
	 * @throws IllegalArgumentException
	 *             if ratio is < 0 or > 1
	 */
	public static RgbColor fadeGreenToYellow(float ratio) {
		// The range check is inclusive; a NaN ratio fails both comparisons and is accepted, and
		// casting 255 * NaN to int gives 0.
		if (ratio < 0 || ratio > 1) {
			throw new IllegalArgumentException();
		}

		// Red rises with the ratio while green stays full: 0 gives (0, 255, 0), 0.5 gives (127,
		// 255, 0) after truncation, and 1 gives (255, 255, 0).
		return RgbColorFactory.createInstance((int) (255 * ratio), 255, 0);
	}

	/**
	 * Fades from yellow to red with the given ratio.
	 * 
	 * @param ratio
	 *            value between <code>1</code> and <code>0</code>
	 * @return RgbColor
	 * @throws IllegalArgumentException
	 *             if ratio is < 0 or > 1
	 */
	public static RgbColor fadeYellowToRed(float ratio) {
		if (ratio < 0 || ratio > 1) {
			throw new IllegalArgumentException();
		}

		// Green falls as the ratio rises: 0.5 gives 255 - 127 = 128, so (255, 128, 0), and 1 gives
		// (255, 0, 0).
		return RgbColorFactory.createInstance(255, 255 - (int) (255 * ratio), 0);
	}

	/**
	 * Fades from green via yellow to red with the given ratio.
	 * 
	 * @param ratio
	 *            value between <code>1</code> and <code>0</code>
	 * @return RgbColor
	 * @throws IllegalArgumentException
	 *             if ratio is < 0 or > 1
	 */
	public static RgbColor fadeGreenToRed(float ratio) {
		if (ratio < 0 || ratio > 1) {
			throw new IllegalArgumentException();
		}

		// The lower half is stretched onto the whole green-to-yellow range: 0.25 becomes 0.5 and
		// yields (127, 255, 0).
		if (ratio >= 0 && ratio < 0.5f) {
			return fadeGreenToYellow(ratio * 2);
		}

		else if (ratio >= 0.5f && ratio <= 1.0f) {
			// The upper half is shifted and stretched: 0.75 becomes 0.5 and yields (255, 128, 0),
			// while exactly 0.5 becomes 0 and gives pure yellow.
			return fadeYellowToRed((ratio - 0.5f) * 2);
		}

		else {
			// Reached only for a NaN ratio, which passes the range check above but fails both
			// branch tests.
			return null;
		}
	}

	/**
	 * Return Hex-Color String for given RgbColor.
	 * 
	 * @param c
	 *            RgbColor
	 * @return String
	 */
	public static String rgbColorToHexString(RgbColor c) {
		// The static initializer builds the hexToColorSeries keys with this method, so any change
		// to the hex format must match the lookup in getRelatedColors.
		return colorToHexString(c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * Return Hex-Color String for given RGB values.
	 * 
	 * @param r
	 * @param g
	 * @param b
	 * @return String
	 */
	public static String colorToHexString(int r, int g, int b) {
		// Produces '#' plus two lowercase hex digits per channel, with a leading zero for
		// single-digit values; (0, 166, 251) gives #00a6fb.
		char[] hex = new char[] { '#', '0', '0', '0', '0', '0', '0' };
		String hexR = Integer.toHexString(r);
		String hexG = Integer.toHexString(g);
		String hexB = Integer.toHexString(b);

		// Only the first two characters of each channel's hex text are copied, so the output is
		// meaningful for channels in 0..255; a value of 256 would yield 10 for that channel.
		if (hexR.length() == 1) {
			hex[1] = '0';
			hex[2] = hexR.charAt(0);
		} else {
			hex[1] = hexR.charAt(0);
			hex[2] = hexR.charAt(1);
		}

		if (hexG.length() == 1) {
			hex[3] = '0';
			hex[4] = hexG.charAt(0);
		} else {
			hex[3] = hexG.charAt(0);
			hex[4] = hexG.charAt(1);
		}
		
		if (hexB.length() == 1) {
			hex[5] = '0';
			hex[6] = hexB.charAt(0);
		} else {
			hex[5] = hexB.charAt(0);
			hex[6] = hexB.charAt(1);
		}

		return String.valueOf(hex);
	}

	/**
	 * Return Hex-Color String for given awt color.
	 * 
	 * @param c
	 * @return
	 */
	public static String colorToHexString(Color c) {
		return colorToHexString(c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * Return Hex-Color String for given RgbColor.
	 * 
	 * @param c
	 * @return
	 */
	public static String colorToHexString(RgbColor c) {
		// Used by getRelatedColors for its series lookup and gives the same text as
		// rgbColorToHexString.
		return colorToHexString(c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * @param color
	 * @return Color
	 */
	public static Color rgbColorToAwtColorWithAlpha(RgbColor color) {
		// Keeps the color's alpha, unlike rgbColorToAwtColor; AWT's four-int constructor throws
		// IllegalArgumentException for any component outside 0..255.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}
	
	/**
	 * @param color
	 * @return Color
	 */
	public static Color rgbColorToAwtColor(RgbColor color) {
		// The single-int Color constructor ignores any alpha bits in the value, so the result is
		// always opaque.
		return new Color(color.getRGB());
	}

	/**
	 * @param c
	 * @return RgbColor
	 */
	public static RgbColor awtColorToRgbColor(Color c) {
		// Color.getRGB packs alpha into the top byte above red, green and blue, and that packed
		// value goes to the factory's int overload.
		return RgbColorFactory.createInstance(c.getRGB());
	}

	/**
	 * @param alpha
	 * @param color
	 * @return Color
	 */
	public static Color makeTransparent(int alpha, Color color) {
		// Copies the three channels and replaces only alpha; AWT rejects an alpha outside 0..255
		// with IllegalArgumentException.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
	
	/**
	 * Converts the given color to XYZ color space.
	 * @param color
	 * @return a color converted to xyz
	 */
	public static float[] rgbToxyz(RgbColor color) {
		// Applies a fixed linear 3x3 transform directly to the 0..255 channel values, with no
		// scaling or gamma step. Black therefore maps to (0, 0, 0) and white to about (472.9,
		// 131.4, 160.6).
		float[] xyz = new float[3];
		
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		
		xyz[0] = (float)(2.3646 * r - 0.51515 * g +0.00520 * b);
		xyz[1] = (float)(-0.89653 * r + 1.42640 * g -0.01441 * b);
		xyz[2] = (float)(-0.46807 * r + 0.08875 * g + 1.00921 * b);
		
		return xyz;
	}
	
	/**
	 * Computes the difference between two colors 
	 * as the Euclidean distance in XYZ color space
	 */
	public static double deltaE(RgbColor color1, RgbColor color2) {
		// Euclidean distance between the two transformed triples: black against white gives the
		// square root of about 266747, roughly 516.5, and any color against itself gives 0.
		float[] xyz1 = rgbToxyz(color1);
		float[] xyz2 = rgbToxyz(color2);
		
		return Math.sqrt((xyz1[0] - xyz2[0]) * (xyz1[0] - xyz2[0]) +
						(xyz1[1] - xyz2[1]) * (xyz1[1] - xyz2[1]) + 
				(xyz1[2] - xyz2[2]) * (xyz1[2] - xyz2[2]));
	}
	
	
	public static RgbColor createColor(List<RgbColor> otherColors, double minDelta, int rseed) {
		if(minDelta < 0) {
			throw new IllegalArgumentException("delta<0 provided");
		}
		
		// Mid-gray is the fallback: with minDelta 0 the loop test dist < 0 fails at once, and this
		// gray is returned without drawing any random color.
		RgbColor c = RgbColorFactory.createInstance(128, 128, 128);
		// Seeding from rseed makes the result repeatable for the same seed and the same list
		// contents.
		Random rnd = new Random(rseed);
		int it = 0;
		double dist = 0;
		// Black, white and yellow are appended to the caller's list itself, so that list must be
		// modifiable and grows by three entries on every call.
		otherColors.add(RgbColorFactory.createInstance(0,0,0));
		otherColors.add(RgbColorFactory.createInstance(255,255,255));
		otherColors.add(RgbColorFactory.createInstance(255,255,0));
		// A candidate is accepted once its smallest deltaE to every listed color is at least
		// minDelta; at most 100 candidates are drawn, and if none qualifies the last one drawn is
		// returned anyway.
		while(dist < minDelta && it++ < 100) {
			
			// nextInt(255) gives 0 to 254, so no channel of a candidate ever reaches 255.
			c = RgbColorFactory.createInstance(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
			//find min distance
			double mindist = Double.MAX_VALUE;
			for(RgbColor comp : otherColors) {
				mindist = Math.min(mindist, deltaE(comp, c));
			}
			dist = mindist;
		}
		
		return c;
	}
	
	public static double distance(List<RgbColor> disctinctColors, RgbColor check) {
		// Starting from Integer.MAX_VALUE makes an empty list yield 2147483647.0; otherwise the
		// result is the smallest deltaE from check to any listed color.
		double min = Integer.MAX_VALUE;
		for(RgbColor comp : disctinctColors) {
			min = Math.min(deltaE(comp, check), min);
		}
		return min;
	}
	
	public static RgbColor createColorFromString(String input, List<RgbColor> otherColors) {
		// A name-based UUID gives the same 128 bits for the same input bytes; getBytes uses the
		// platform default charset.
		UUID uuid = UUID.nameUUIDFromBytes(input.getBytes());
		
		// The two 64-bit halves are folded into one long by XOR, and the color channels are then
		// cut from that value.
		long val = Math.abs(uuid.getLeastSignificantBits());
		val = val ^ Math.abs(uuid.getMostSignificantBits());
		val = Math.abs(val);
		
		int rseed = 21;
		
		// Red comes from bits 0 to 7, and green from bits 48 to 55 after the shift by 48.
		int r = (int) (val & 0xFF);
		int g = (int) ((val >> 3*16) & 0xFF);
		// Java masks a long shift count to six bits, so the shift by 6*16 = 96 acts as a shift by
		// 32 and blue comes from bits 32 to 39.
		int b = (int) ((val >> 6*16) & 0xFF);
		
		RgbColor c = RgbColorFactory.createInstance(r,g,b);
		
		/*
		 * if the color is too close to the given or basic colors, create another one
		 */
		List<RgbColor> allCompares = new ArrayList<RgbColor>(otherColors);
		// The candidate is checked against a copy of the caller's colors plus black, white,
		// yellow, green, red and blue, so the caller's list is never modified here.
		allCompares.addAll(Arrays.<RgbColor>asList(RgbColorFactory.createInstance(0,0,0),
												RgbColorFactory.createInstance(255,255,255),
												RgbColorFactory.createInstance(255,255,0),
												RgbColorFactory.createInstance(0,255,0),
												RgbColorFactory.createInstance(255,0,0),
												RgbColorFactory.createInstance(0,0,255)));
		
		double dist = distance(allCompares, c);
		// A candidate closer than 100 to any of those is replaced: it joins the comparison list,
		// and createColor draws colors with the fixed seed 21, aiming for a distance of at least
		// 50. The same input and the same otherColors therefore always give the same result.
		if(dist < 100) {
			allCompares.add(c);
			c = createColor(allCompares, 50, rseed);
		}
		
		return c;
	}
	public static RgbColor createColorFromHexString(String hex) {
		// Requires a leading '#' and at least seven characters; anything after the sixth digit,
		// such as an alpha pair, is ignored, so #00a6fb80 gives (0, 166, 251). Non-hex digits make
		// Integer.parseInt throw NumberFormatException.
		if(hex !=null && hex.length() >= 7 && hex.startsWith("#")) {
			String strRed = hex.substring(1, 3);
			String strGreen = hex.substring(3, 5);
			String strBlue = hex.substring(5, 7);
			
			return RgbColorFactory.createInstance(Integer.parseInt(strRed, 16), Integer.parseInt(strGreen, 16), Integer.parseInt(strBlue, 16));
		}
		// Null, short or unprefixed input falls back to white instead of failing.
		return RgbColorFactory.createInstance(255, 255, 255);
	}
	
	public static Color brighter(Color color, float factor) {
		// Works in HSB so that hue and saturation are kept and only brightness scales: factor 0.5
		// turns brightness 0.4 into 0.6, and any result above 1 is capped at 1. The returned Color
		// is opaque whatever the input's alpha was.
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		hsb[2] = Math.min(1, hsb[2] * (1 + factor));
		
		int rgbColor = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
		return new Color(rgbColor);
	}
	
	public static int brightness(RgbColor color) {
		int red = 0;
		red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		// A weighted sum in thousandths with green weighted most and blue least, truncated by
		// integer division into 0..255; white gives 255, and (0, 166, 251) gives 126056 / 1000 =
		// 126.
		int brightness = (red * 299 + green * 587 + blue * 114) / 1000;
		return brightness;
	}
	
	public static int colorDifference(RgbColor rgb1, RgbColor rgb2) {
		int r1 = rgb1.getRed();
		int g1 = rgb1.getGreen();
		int b1 = rgb1.getBlue();
		
		int r2 = rgb2.getRed();
		int g2 = rgb2.getGreen();
		int b2 = rgb2.getBlue();
		
		// Sum of absolute per-channel differences, from 0 to 765: black against white gives 765,
		// and (10, 20, 30) against (20, 20, 0) gives 10 + 0 + 30 = 40.
		int difference = Math.max(r1, r2) - Math.min(r1, r2);
		difference += (Math.max(g1, g2) - Math.min(g1, g2)); 
		difference += (Math.max(b1, b2) - Math.min(b1, b2));
		
		return difference;
	}
	
	public static boolean hasPoorVisiblity(RgbColor rgb1, RgbColor rgb2) {
		int possibleDifferenceBrightness = 300;
		int possibleDifferenceColor = 500;
		int color1Brightness = 0;
		int color2Brightness = 0;
		int color1color2Difference = 0;
		
		color1Brightness = brightness(rgb1);
		color2Brightness = brightness(rgb2);
		color1color2Difference = colorDifference(rgb1, rgb2);
		
		// Visibility counts as poor only when both tests hold. Brightness lies within 0..255, so
		// the brightness gap never reaches 300, and colorDifference < 500 decides the outcome:
		// black against white (765) is not poor, while black against (200, 200, 0), with a
		// difference of 400, is.
		return (Math.abs(color1Brightness - color2Brightness) < possibleDifferenceBrightness) && (color1color2Difference < possibleDifferenceColor);
	}
	
	public static int getVisiblityValue(RgbColor rgb1, RgbColor rgb2) {
		int visiblityValue = 0;
		int color1Brightness = 0;
		int color2Brightness = 0;
		int color1color2Difference = 0;
		
		color1Brightness = brightness(rgb1);
		color2Brightness = brightness(rgb2);
		color1color2Difference = colorDifference(rgb1, rgb2);
		
		// The channel difference plus three times the brightness gap: black against white gives
		// 765 + 3 * 255 = 1530, and identical colors give 0.
		visiblityValue = color1color2Difference + 3*Math.abs(color1Brightness - color2Brightness);
		
		return visiblityValue;
	}
	
	/**
	 * Returns an adjusted copy of the background color chosen for contrast with the foreground.
	 * Strategies run in turn: raise all channels by 1, lower them by 1, then raise red by 10. Each
	 * strategy steps until visibility is no longer poor or its step helper returns null at the
	 * edge of the range. A strategy that stops on a non-null color returns the current candidate,
	 * and any candidate adopted earlier carries over into the next strategy's loop test.
	 */
	public static RgbColor improveForgroundVisibilityIfNeeded(RgbColor curForgroundColor, RgbColor curBackgroundColor) {
		RgbColor temp = null;
		RgbColor newBackgroundColor = curBackgroundColor;
		// visibilityValue stays 0, so every non-null candidate whose visibility value is above 0,
		// that is, any candidate not identical in RGB to the foreground, is adopted.
		int visibilityValue = 0;
		
		temp = curBackgroundColor;
		while (temp != null && hasPoorVisiblity(curForgroundColor, newBackgroundColor)) {
			// changeBrightness clamps channels and returns null only once all three pass the same
			// bound, which is what ends this loop at the bright end.
			temp = changeBrightness(temp, 1);
			if (temp != null && getVisiblityValue(curForgroundColor, temp) > visibilityValue) {
				newBackgroundColor = temp;
			}
		}
		// A non-null temp means the loop stopped because visibility was no longer poor, not
		// because the range ran out.
		if (temp != null) {
			return newBackgroundColor;
		}
		
		temp = curBackgroundColor;
		while (temp != null && hasPoorVisiblity(curForgroundColor, newBackgroundColor)) {
			temp = changeBrightness(temp, -1);
			if (temp != null && getVisiblityValue(curForgroundColor, temp) > visibilityValue) {
				newBackgroundColor = temp;
			}
		}
		if (temp != null) {
			return newBackgroundColor;
		}
		
		temp = curBackgroundColor;
		while (temp != null && hasPoorVisiblity(curForgroundColor, newBackgroundColor)) {
			// changeRed returns null once red would leave 0..255, so from red 200 this loop makes
			// five steps, 210 through 250, before 260 yields null.
			temp = changeRed(temp, 10);
			if (temp != null && getVisiblityValue(curForgroundColor, temp) > visibilityValue) {
				newBackgroundColor = temp;
			}
		}
		if (temp != null) {
			return newBackgroundColor;
		}
		
		temp = curBackgroundColor;
		while (temp != null && hasPoorVisiblity(curForgroundColor, newBackgroundColor)) {
			temp = changeRed(temp, 10);
			if (temp != null && getVisiblityValue(curForgroundColor, temp) > visibilityValue) {
				newBackgroundColor = temp;
			}
		}
		// Reached only when the earlier strategies ran to the end of their range; the last adopted
		// candidate is returned even if visibility is still poor.
		return newBackgroundColor;
	}
	
	public static RgbColor changeRed(RgbColor color, int value) throws IllegalArgumentException {
		int r = 0;
		int g = 0;
		int b = 0;
		r = color.getRed();
		g = color.getGreen();
		b = color.getBlue();
		
		r = r + value;
		// The channel is rejected rather than clamped: any result outside 0..255 returns null,
		// which the loops above use as their stop signal, and green and blue are left unchanged.
		if (r > 255 || r < 0) {
			return null;
		}
		return RgbColorFactory.createInstance(r, g, b);
	}
	
	public static RgbColor changeBrightness(RgbColor color, int value) throws IllegalArgumentException {
		int r = 0;
		int g = 0;
		int b = 0;
		r = color.getRed();
		g = color.getGreen();
		b = color.getBlue();
		
		r = r + value;
		g = g + value;
		b = b + value;
		// Returns null only when all three channels overflow on the same side; otherwise each
		// channel is clamped, so (250, 100, 0) plus 10 gives (255, 110, 10), and (255, 255, 255)
		// plus 1 gives null.
		if ((r > 255 && g > 255 && b > 255) || (r < 0 && g < 0 && b < 0)) {
			return null;
		}
		else {
			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}
			if (r < 0) {
				r = 0;
			}
			if (g < 0) {
				g = 0;
			}
			if (b < 0) {
				b = 0;
			}
			return RgbColorFactory.createInstance(r, g, b);
		}
	}
    
    public static RgbColor getGray(ColorAssetNumber number) {
        // Returns the shared instance created at class load; a null argument or a step the family
        // lacks yields null.
        return gray.get(number);
    }
    public static RgbColor getBlue(ColorAssetNumber number) {
        return blue.get(number);
    }
    public static RgbColor getTurquoise(ColorAssetNumber number) {
        return turquoise.get(number);
    }
    public static RgbColor getRoyalBlue(ColorAssetNumber number) {
        return royalBlue.get(number);
    }
    public static RgbColor getYellow(ColorAssetNumber number) {
        return yellow.get(number);
    }
    public static RgbColor getWhite() {
        return ColorConstants.WHITE;
    }
    public static RgbColor getBlack() {
        return ColorConstants.BLACK;
    }
    public static RgbColor getRed(ColorAssetNumber number) {
        return red.get(number);
    }
    public static RgbColor getPurple(ColorAssetNumber number) {
        return purple.get(number);
    }
    public static RgbColor getOrange(ColorAssetNumber number) {
        return orange.get(number);
    }
    public static RgbColor getGreen(ColorAssetNumber number) {
        return green.get(number);
    }
    public static RgbColor getShamrockGreen(ColorAssetNumber number) {
        return shamrockGreen.get(number);
    }
}

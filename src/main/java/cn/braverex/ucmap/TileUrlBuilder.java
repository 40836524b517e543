package cn.braverex.ucmap;

/**
 * Fills the {z}, {x} and {y} fields of a tile URL template with the level, column and row (row 0
 * at the top).
 */
final class TileUrlBuilder {
	private String template;

	/**
	 * The template alone gives the URL, whatever the server type.
	 */
	TileUrlBuilder(TileLayer layer, String template, int type) {
		this.template = template;
	}

	String buildUrl(byte zoomIndex, int row, int col) {
		return template.replace("{z}", String.valueOf(zoomIndex))
				.replace("{x}", String.valueOf(col)).replace("{y}", String.valueOf(row));
	}
}

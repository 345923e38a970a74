package br.gov.tordetra.bdembutido.querydinamica;

/**
 * Enum que expõe os tipos de campos de banco de dados suportados.
 */
public enum EnumTiposDeCampo {
	CHAR,
	VARCHAR,
	CLOB,
	INTEGER,
	BIGINT,
	SMALLINT,
	REAL,
	DOUBLE,
	DECIMAL,
	BLOB,
	BOOLEAN,
	DATE,
	TIMESTAMP,
	TIME,
	UNSIGNED,
	UNASSIGNED,
	TINYINT;  /** sql tipo inteiro de 8 bits, valores inteiros -128 a 127*/
	
	
	/**
	 * Tipo de campo do valor, pelo seu tipo java (como em ExtratorTipoCampo); UNASSIGNED para os demais.
	 */
	public static EnumTiposDeCampo getTipo(Object valor){
		// Null matches no instanceof and yields UNASSIGNED. CHAR, CLOB, UNSIGNED and TINYINT are
		// never returned.
		if (valor instanceof String) return VARCHAR;
		if (valor instanceof Integer) return INTEGER;
		if (valor instanceof Short) return SMALLINT;
		if (valor instanceof Long) return BIGINT;
		if (valor instanceof Double) return DOUBLE;
		if (valor instanceof Float) return REAL;
		if (valor instanceof java.math.BigDecimal) return DECIMAL;
		if (valor instanceof Boolean) return BOOLEAN;
		// Timestamp and Time extend java.util.Date, so they must be tested before it. Otherwise
		// they would map to DATE.
		if (valor instanceof java.sql.Timestamp) return TIMESTAMP;
		if (valor instanceof java.sql.Time) return TIME;
		if (valor instanceof java.util.Date) return DATE;
		if (valor instanceof java.sql.Blob) return BLOB;
		return UNASSIGNED;
	}
	
}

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
	
	
	public static EnumTiposDeCampo getTipo(Object valor){
		return null;
	}
	
}

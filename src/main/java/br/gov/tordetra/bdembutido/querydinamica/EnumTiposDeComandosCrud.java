package br.gov.tordetra.bdembutido.querydinamica;

/**
 * Data commands. Schema commands are in EnumTiposDeComandosEstruturais.
 */
public enum EnumTiposDeComandosCrud
{
	INSERT,/** incluir*/
	UPDATE,/** alterar*/	
	DELETE, /** excluir*/
	SELECT; /** consultar*/
}

package br.gov.tordetra.bdembutido.h2.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlEstruturalDerby;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;

/**
 * Os comandos estruturais do Derby rodam no H2, exceto a mudança de obrigatoriedade de uma coluna.
 */
public class GeradorSqlEstruturalH2 extends GeradorSqlEstruturalDerby {

	@Override
	protected String getObrigatoriedade(ParametrosColuna coluna) {
		return coluna.isNotNull() ? " SET NOT NULL" : " SET NULL";
	}

}

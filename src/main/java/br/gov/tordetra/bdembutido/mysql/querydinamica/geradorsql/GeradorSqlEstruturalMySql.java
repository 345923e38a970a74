package br.gov.tordetra.bdembutido.mysql.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlEstruturalDerby;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;

import java.util.ArrayList;
import java.util.List;

/**
 * Os comandos estruturais do Derby com o que o MySQL tem no lugar: AUTO_INCREMENT, LONGTEXT para CLOB e
 * MODIFY COLUMN.
 */
public class GeradorSqlEstruturalMySql extends GeradorSqlEstruturalDerby {

	@Override
	protected String getAutoIncremento() {
		return " AUTO_INCREMENT";
	}

	@Override
	protected StringBuilder getTipoColuna(ParametrosColuna coluna) {
		StringBuilder tipo = super.getTipoColuna(coluna);
		return tipo.indexOf("CLOB") == 0 ? new StringBuilder("LONGTEXT") : tipo;
	}

	/**
	 * Redefine cada coluna inteira: tipo e obrigatoriedade.
	 */
	@Override
	public List<String> alterarColunas(IProvedorDeParametrosEstruturais provedorParametros) {
		verificarParametroscriarTabela(provedorParametros);
		List<String> stmts = new ArrayList<String>();
		for (ParametrosColuna coluna : provedorParametros.getParametrosColunas()) {
			stmts.add(getAlterarTabela(provedorParametros) + " MODIFY COLUMN " + getDefinicaoColuna(coluna));
		}
		return stmts;
	}

}

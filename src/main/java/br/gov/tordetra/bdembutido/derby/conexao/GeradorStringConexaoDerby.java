/*
 * Builds an embedded Derby JDBC URL from the database name alone; host, port and the extra string
 * are ignored.
 */
package br.gov.tordetra.bdembutido.derby.conexao;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;

public class GeradorStringConexaoDerby implements IGeradorStringConexao {

	@Override
	public String getStringConexao(String host, String nomeBanco, String portaBanco, String outros) {
		return "jdbc:derby:" + nomeBanco;
	}

}

package br.gov.tordetra.bdembutido.mysql.conexao;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;

public class GeradorStringConexaoMySql implements IGeradorStringConexao {

	/**
	 * Conexão ao servidor no host e na porta dados, no banco dado (vazio: nenhum); a inserção em lote
	 * lê arquivos locais (LOAD DATA LOCAL INFILE).
	 */
	@Override
	public String getStringConexao(String host, String nomeBanco, String portaBanco, String outros) {
		String conexao = "jdbc:mysql://" + host + ":" + portaBanco + "/" + nomeBanco + "?allowLoadLocalInfile=true";
		return outros == null || outros.isEmpty() ? conexao : conexao + "&" + outros;
	}

}

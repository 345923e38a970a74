package br.gov.tordetra.bdembutido.h2.conexao;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;

import java.io.File;

public class GeradorStringConexaoH2 implements IGeradorStringConexao {

	/**
	 * Com host, a conexão vai ao servidor TCP do H2 na porta dada; sem host, ao banco embutido. O nome do
	 * banco é o caminho do seu arquivo.
	 */
	@Override
	public String getStringConexao(String host, String nomeBanco, String portaBanco, String outros) {
		String caminho = new File(nomeBanco).getAbsolutePath();
		String conexao = host == null || host.isEmpty() ? "jdbc:h2:" + caminho : "jdbc:h2:tcp://" + host + ":" + portaBanco + "/" + caminho;
		return outros == null || outros.isEmpty() ? conexao : conexao + ";" + outros;
	}

}

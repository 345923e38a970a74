/*
 * Contract for obtaining and ending the current database session.
 */
package br.gov.tordetra.bdembutido.gerente.sessao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;

public interface IGerenteSessao {
	ISessao getSessao();
	void encerrarSessao() throws ExcecaoBanco;
}

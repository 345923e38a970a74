/*
 * Maps each constant of this enum to a message text read from the classpath file
 * /mensagens/bdembutido-mensagens.prop through ProvedorMensagensProperties. The file is loaded
 * once, when the enum class is initialized. getMensagem() looks up the text under the constant's
 * own name. getMensagem(id, parametros) looks up any key and fills its format placeholders from a
 * list.
 */
package br.gov.tordetra.bdembutido.mensagem;

import br.gov.tordetra.bdembutido.excecao.ExcecaoCarregarConfiguracao;
import br.gov.tordetra.comum.mensagem.IProvedorMensagem;
import br.gov.tordetra.comum.mensagem.ProvedorMensagensProperties;

import java.io.InputStream;
import java.util.List;

public enum MensagensBDEmbutido implements IProvedorMensagem {

	MSG_INT_ERRO_AO_INICIAR_BANCO,
	MSG_INT_ERRO_AO_ENCERRAR_BANCO,
	MSG_INT_ERRO_AO_CONECTAR_BANCO,
	MSG_INT_ERRO_AO_DESCONECTAR_BANCO,
	MSG_INT_ERRO_AO_FECHAR_CONEXAO,
	MSG_INT_ERRO_AO_CRIAR_BANCO,
	MSG_INT_ERRO_AO_APAGAR_BANCO,
	MSG_INT_ERRO_TRANSACAO_JA_ABERTA,
	MSG_INT_ERRO_TRANSACAO_NAO_ABERTA,
	MSG_INT_ERRO_TRANSACAO_ABRINDO,
	MSG_INT_ERRO_TRANSACAO_COMITANDO,
	MSG_INT_ERRO_PREPARED_STATEMENT_MONTAR,
	MSG_INT_ERRO_PREPARED_STATEMENT_ERRO_ATRIBUINDO_VALORES,
	MSG_INT_ERRO_PREPARED_STATEMENT_FECHAR,
	MSG_INT_ERRO_EXECUTAR_SQL,
	MSG_INT_ERRO_PARAMETRO_QUERY_MAL_FORMADO,
	MSG_INT_ERRO_AO_CARREGAR_CONFIGURACAO,
	MSG_INT_ERRO_AO_CONFIGURAR_MODULO,
	MSG_INT_ERRO_PARSER_OBJETO_ANOTADO,
	MSG_INT_ERRO_PARSER_CLASSE_ANOTADA,
	MSG_INT_ERRO_CONVERSOR_RESULTSET_EM_OBJETO,
	MSG_INT_ERRO_PARSER_FILTRO_OBJETO_ANOTADO;


	/**
	 * Static initializers run in textual order, so this stream is assigned before the static block
	 * below reads it.
	 */
	private static InputStream ARQUIVO_MENSAGENS = MensagensBDEmbutido.class.getResourceAsStream("/mensagens/bdembutido-mensagens.prop");
	private static ProvedorMensagensProperties props;

	static {
		try {
			props = new ProvedorMensagensProperties(ARQUIVO_MENSAGENS);
		} catch (Exception e) {
			// Any failure while loading is rethrown as ExcecaoCarregarConfiguracao from the static
			// initializer, so the enum class cannot be initialized.
			throw new ExcecaoCarregarConfiguracao("Erro lendo arquivo de mensagens do componente de banco embutido");
		}
	}

	@Override
	public String getMensagem() {
		// The key is the constant name, because toString is not overridden, e.g.
		// "MSG_INT_ERRO_AO_CRIAR_BANCO".
		return props.getMensagem(this.toString());
	}

	public String getMensagem(String id, List<String> parametrosMensagem) {
		String msg = props.getMensagem(id);
		if (parametrosMensagem != null) {
			// The list entries become the format arguments, so the text "Erro em %s" with the list
			// ["tabela"] gives "Erro em tabela"; a null list returns the raw text.
			return String.format(msg, parametrosMensagem.toArray());
		} else {
			return msg;
		}
	}

}

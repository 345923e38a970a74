package br.gov.tordetra.bdembutido.ioc.fabrica;

import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesComponente;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.comum.ioc.fabricaobjetos.FachadaServicoFabricaObjetos;
import br.gov.tordetra.comum.ioc.fabricaobjetos.IFabricaObjetos;

/**
 * Wraps an IFabricaObjetos built from the component configuration. Connection settings and this
 * wrapper are registered in that configuration before the factory is built.
 */
public class FabricaObjetosComponente {
	
	private IFabricaObjetos fabricaObjetos;

	/**
	 * Construtor da classe.
	 * 
	 * @param configuracoes Configurações do componente
	 * @param configuracoesConexao Configurações da conexão
	 */
	public FabricaObjetosComponente(ConfiguracoesComponente configuracoes, ConfiguracoesConexao configuracoesConexao) {
		instanciarFabrica(configuracoes, configuracoesConexao);
	}

	/**
	 * Every mapping must be added before getFabricaObjetos is called, because the factory is built
	 * from these configurations. This runs from the constructor, so this instance is registered
	 * before it is fully built.
	 */
	private void instanciarFabrica(ConfiguracoesComponente configuracoes, ConfiguracoesConexao configuracoesConexao) {
		// The connection settings are registered twice: by the name "ConfiguracoesConexao" here
		// and by type further down. Both lookups therefore resolve to the same object.
		configuracoes.getConfiguracoes().adicionarMapeamentoStringImplementacao(ConfiguracoesConexao.class, "ConfiguracoesConexao", configuracoesConexao);
		String caminhoXmlQueries = configuracoesConexao.getConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_CAMINHO_XML_QUERIES);
		// The query XML path is a plain String, so it can only be resolved by the name
		// "CaminhoXmlQueries".
		configuracoes.getConfiguracoes().adicionarMapeamentoStringImplementacao(String.class, "CaminhoXmlQueries", caminhoXmlQueries);
		configuracoes.getConfiguracoes().adicionarMapeamentoInterfaceImplementacao(FabricaObjetosComponente.class, this);
		configuracoes.getConfiguracoes().adicionarMapeamentoInterfaceImplementacao(ConfiguracoesConexao.class, configuracoesConexao);
		fabricaObjetos = FachadaServicoFabricaObjetos.getFabricaObjetos(configuracoes.getConfiguracoes());
	}

	/**
	 * Retorna a instancia do tipo passado como parametro
	 * @param classeDoObjetoObter tipo do objeto a ser retornado
	 * @return instancia do tipo passado como parametro
	 */
	@SuppressWarnings("unchecked")
	public <T>T getInstancia(Class<T> classeDoObjetoObter) {
		// Because of erasure this cast is unchecked. A wrong mapped type shows up as a
		// ClassCastException where the caller uses the result, not here.
		return (T) fabricaObjetos.getInstancia(classeDoObjetoObter);
	}

	/**
	 * Retorna a instancia de acordo com o tipo que esta sendo mapeado a partir de uma string qualquer
	 * @param nomeClasseObjetoObter nome do objeto a ser instanciado
	 * @return instancia do tipo mapeado para o nome passado
	 */
	@SuppressWarnings("unchecked")
	public <T>T getInstancia(String nomeClasseObjetoObter) {
		// T is inferred only from the call site. Nothing ties it to the mapped name.
		return (T) fabricaObjetos.getInstancia(nomeClasseObjetoObter);
	}

	/**
	 * Retorna a instancia de acordo com o tipo passado e os parâmetros especificados. Instancia a classe através de um dos construtores da classe.
	 * 
	 * @param classeDoObjetoObter Tipo do objeto a ser retornado
	 * @param parametros Parâmetros para compor o objeto a ser retornado.
	 * @return Instancia do tipo passado como parâmetro
	 */
	@SuppressWarnings("unchecked")
	public <T>T getInstancia(Class<T> classeDoObjetoObter, Object... parametros) {
		return (T) fabricaObjetos.getInstancia(classeDoObjetoObter, parametros);
	}

	/**
	 * Retorna a instancia de acordo com o tipo passado e os parâmetros especificados. Instancia a classe através do construtor que possui os tipos dos parâmetros, na ordem, passados através do classesParametrosConstrutor. 
	 * @param classeDoObjetoObter classe do objeto a ser retornado
	 * @param classesParametrosConstrutor tipos dos parâmetros do construtor a ser utilizado para instanciar o objeto
	 * @param parametros valor dos parametros
	 * @return instancia do tipo passado como parametro
	 */
	@SuppressWarnings("unchecked")
	public <T>T getInstancia(Class<T> classeDoObjetoObter, Class[] classesParametrosConstrutor, Object... parametros) {
		return (T) fabricaObjetos.getInstancia(classeDoObjetoObter, classesParametrosConstrutor, parametros);
	}
}

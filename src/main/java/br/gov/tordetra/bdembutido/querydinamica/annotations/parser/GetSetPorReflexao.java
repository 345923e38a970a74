/*
 * Reads and writes attribute values on instances of one class through its public getX/setX
 * accessors, which it finds by reflection from the Field name. It also calls a static get(value)
 * method for enum lookups. Any reflection failure is wrapped in ExcecaoGetSetPorReflexao, with the
 * accessor signature in the message.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.excecao.ExcecaoGetSetPorReflexao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GetSetPorReflexao {

	private Class classe;

	public GetSetPorReflexao(Class classe) {
		this.classe = classe;
	}

	public void setValor(Field atributo, Object objetoAnotado, Object valor)
			throws ExcecaoGetSetPorReflexao {
		String nomeCampo = atributo.getName();
		// Only the first letter is capitalized, so field nome gives setNome, looked up with the
		// field's declared type as its single parameter.
		nomeCampo = Character.toUpperCase(nomeCampo.charAt(0))
				+ nomeCampo.substring(1);
		try {
			Method metodoSet = classe.getMethod("set" + nomeCampo, atributo
					.getType());
			metodoSet.invoke(objetoAnotado, valor);
		} catch (Exception e) {
			throw new ExcecaoGetSetPorReflexao("Erro ao executar o método de instância set"
					+ nomeCampo
					+ "("
					+ (valor==null?"":valor.getClass().getCanonicalName())
					+ ") da classe "
					+ classe.getCanonicalName(), e);
		}
	}

	public Object getValorObjeto(Field field, Object objetoAnotado)
			throws ExcecaoGetSetPorReflexao 
	{
		String nomeCampo = field.getName();
		nomeCampo = Character.toUpperCase(nomeCampo.charAt(0))
				+ (nomeCampo.length() == 1 ? "" : nomeCampo.substring(1));
		try {
			Method metodoGet = classe.getMethod("get" + nomeCampo);
			return metodoGet.invoke(objetoAnotado);
		} catch (Exception e) {
			throw new ExcecaoGetSetPorReflexao("Erro ao executar o método de instância get"
					+ nomeCampo
					+ "() da classe "
					+ classe.getCanonicalName(), e);
		}
	}

	public Object getValorEnum(Object valor)
			throws ExcecaoGetSetPorReflexao {
		try {
			Method methodGet = classe.getMethod("get", valor.getClass());
			// Invoking with a null target only succeeds for a static get method whose parameter
			// type is exactly the runtime class of valor.
			return methodGet.invoke(null, valor);
		} catch (Exception e) {
			throw new ExcecaoGetSetPorReflexao("Erro ao executar o método de instância get("
					+ valor.getClass().getCanonicalName()
					+ ") da classe "
					+ classe.getCanonicalName(), e);
		}
	}

}
